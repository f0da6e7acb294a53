/*
 * Drives MainActivity through the main-screen tasks against the StandIn HTTP server, under
 * Robolectric. Tests stop and restart that server mid-run to reach offline and retry paths, and
 * reassign the server field so that tearDown stops whichever instance is current. Every screen is
 * opened through open(), which records its controller so tearDown can destroy it. Helpers cover
 * waiting for the splash, finding the current tab's list, binding a row by scrolling to it,
 * advancing the main looper and popping started intents. Reflection reaches private members: the
 * refresh listener, the banner fetch, and the HTTP client used to detect when the app is idle.
 */
package co.pridevia.cooking.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import co.pridevia.cooking.Options;
import co.pridevia.cooking.R;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.adapter.NewsAdapter;
import co.pridevia.cooking.data.ApiClient;
import co.pridevia.cooking.data.model.BannerModel;
import co.pridevia.cooking.ui.base.BaseActivity;
import co.pridevia.cooking.com.mvp.list.ClinicListActivity;
import co.pridevia.cooking.ui.BugReportActivity;
import co.pridevia.cooking.ui.CallUsActivity;
import co.pridevia.cooking.ui.detail.DetailActivity;
import co.pridevia.cooking.ui.search.SearchActivity;
import co.pridevia.cooking.ui.setting.SettingActivity;
import co.pridevia.cooking.stub.StubServer;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1-J8 and J20 of JOBS.md, each driven from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * Replaced whenever a test restarts the server, so tearDown always stops the latest one.
     */
    private StubServer server;
    /**
     * The controller of the most recent MainActivity. start() destroys it before building a new
     * one, so a second start behaves like a later launch.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Every controller built by open(), including ones tests never look at again.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying each screen lets its timers end before the next test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        server.stop();
    }

    /** Opened screens are closed after the test, so their banner timers stop. */
    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() carries the activity through create, start and resume before returning.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c;
    }

    private MainActivity start() {
        // On the first call controller is null and not in the list, so remove returns false and
        // nothing is destroyed.
        if (opened.remove(controller)) controller.pause().stop().destroy();
        controller = open(MainActivity.class, null);
        return started(controller.get());
    }

    private static MainActivity started(MainActivity a) {
        View splash = a.findViewById(R.id.splash);
        // The main screen counts as started only once the splash view is GONE.
        StandIn.waitUntil("splash to hide", () -> splash.getVisibility() == View.GONE);
        return a;
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.vp_main);
    }

    /** The news list of the current tab, once it shows items. */
    private static RecyclerView news(MainActivity a) {
        // Waits for more than two adapter items, not just for the adapter to exist, so data has
        // actually arrived.
        StandIn.waitUntil("rows", () -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getItemCount() > 2);
        return list(a);
    }

    private static RecyclerView list(MainActivity a) {
        ViewPager p = pager(a);
        // The tag "android:switcher:<pager id>:<position>" is the one the pager's fragment adapter
        // gives its pages. The fragment's view is null until it is created.
        View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + p.getId() + ":" + p.getCurrentItem()).getView();
        return page == null ? null : page.findViewById(R.id.rv_main_news);
    }

    private static NewsAdapter adapter(RecyclerView rv) {
        return (NewsAdapter) rv.getAdapter();
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        // Scrolling first makes the RecyclerView bind a holder for the position; until then
        // findViewHolderForAdapterPosition returns null.
        rv.scrollToPosition(position);
        StandIn.waitUntil("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within ms of simulated time, such as delayed posts and
        // animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // launch, or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static int events(String name) {
        // Counts the logged analytics events whose CONTENT_TYPE parameter equals name; callers
        // compare counts before and after an action.
        int n = 0;
        for (android.util.Pair<String, android.os.Bundle> e : FirebaseAnalytics.getInstance(null).getLoggedEvents())
            if (name.equals(e.second.getString(FirebaseAnalytics.Param.CONTENT_TYPE))) n++;
        return n;
    }

    private static void drawerRow(MainActivity a, int position) {
        // Opens the drawer, clicks the row's clickable container, then idles 400 ms so the row's
        // action runs.
        a.findViewById(R.id.iiv_toolbar_menu).performClick();
        RecyclerView menu = a.findViewById(R.id.rv_menu);
        row(menu, position).itemView.findViewById(R.id.cl_item_menu).performClick();
        idle(400);
    }

    private static void search(MainActivity a, String text) {
        a.findViewById(R.id.iiv_toolbar_search).performClick();
        EditText et = a.findViewById(R.id.et_toolbar_search);
        et.setText(text);
        // Fires the keyboard search action directly; the app decides from the text whether to
        // start a screen.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void resolves(Activity a, Intent intent) {
        // Registers an activity in another package that answers the intent, so the package manager
        // finds a handler for it.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.example";
        app.activityInfo.name = "other.example.Main";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private static void pullToRefresh(MainActivity a) throws Exception {
        // The list's parent is the SwipeRefreshLayout. Its private mListener is called directly,
        // which runs the same refresh a pull gesture would.
        SwipeRefreshLayout srl = (SwipeRefreshLayout) list(a).getParent();
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    @Test
    public void j1StartShowsTabsMenuAndRetriesWithoutServer() throws Exception {
        // The server is down before launch, so the splash shows its no-network view; restarting
        // the server and clicking that view retries the start.
        server.stop();
        MainActivity a = open(MainActivity.class, null).get();
        View noNetwork = a.findViewById(R.id.cl_splash_noNetwork);
        StandIn.waitUntil("no-network view", () -> noNetwork.getVisibility() == View.VISIBLE);
        server = StandIn.start();
        noNetwork.performClick();
        started(a);

        TabLayout tabs = a.findViewById(R.id.tabLayout_main);
        // Eight tabs, the last with an empty title. The pager opens on index 5, and the drawer
        // holds 13 rows.
        String[] titles = {"نکات آشپزی", "غذای گیاهی", "نوشیدنی", "نان و کیک", "دسر و شیرینی", "غذای ایرانی", "کسب و کارها", ""};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        assertEquals(5, pager(a).getCurrentItem());
        assertEquals(13, ((RecyclerView) a.findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        // A successful start leaves a non-empty list stored under "emkanat".
        assertFalse(((List<?>) Hawk.get("emkanat")).isEmpty());
        assertTrue(adapter(news(a)).getList().size() > 0);
    }

    @Test
    public void j2LaterStartComparesConfig() throws Exception {
        // The first start stores the server's config; later starts compare against it.
        start();
        // Changing config entries 0 and 8 gives a dismissable update dialog, and afterwards the
        // bottom banner is hidden.
        server.setConfig(0, "243");
        server.setConfig(8, "false");
        MainActivity a = start();
        Dialog soft = ShadowDialog.getLatestDialog();
        soft.findViewById(R.id.bt_update_no).performClick();
        assertFalse(soft.isShowing());
        assertFalse(Options.Companion.getBottomBannerVisibility());

        // With entries 1 and 5 changed as well, the update dialog stays open after its button is
        // pressed, opens the market URL and requests /app/data exactly once more.
        server.setConfig(1, "true");
        server.setConfig(5, "2");
        int data = server.requestCount("/app/data");
        a = start();
        Dialog force = ShadowDialog.getLatestDialog();
        force.findViewById(R.id.bt_update_force).performClick();
        assertTrue(force.isShowing());
        assertEquals(Options.Companion.getMarketUrl(), next(a).getDataString());
        StandIn.waitUntil("app data again", () -> server.requestCount("/app/data") == data + 1);
        // Real time passes before the looper idles, so background work started by that launch can
        // finish; after it the bottom banner has no click listener.
        Thread.sleep(1200);
        idle(100);
        assertFalse(a.findViewById(R.id.iv_banner).hasOnClickListeners());

        // A returning user whose stored marker differs: the app data fails, the stored tabs show.
        Options.Companion.setFirstVersion(241);
        // Every path but /app/config fails, so the tabs are read from storage and all eight still
        // show.
        HttpServer failing = StandIn.failingBut(server, "/app/config");
        assertEquals(8, ((TabLayout) start().findViewById(R.id.tabLayout_main)).getTabCount());
        failing.stop(0);
    }

    @Test
    public void j3ListPagesRefreshesRetriesAndShowsCentralBanner() throws Exception {
        MainActivity a = start();
        TabLayout tabs = a.findViewById(R.id.tabLayout_main);
        // The list of tab 4 ends with a known title; tab 5 then starts with a first page of 10
        // items.
        tabs.getTabAt(4).select();
        NewsAdapter dessert = adapter(news(a));
        assertEquals("حلوا", dessert.getList().get(dessert.getList().size() - 1).getTitle());
        tabs.getTabAt(5).select();
        RecyclerView rv = news(a);
        NewsAdapter first = adapter(rv);
        assertEquals(10, first.getList().size());
        List<Integer> types = new ArrayList<>();
        // Adapter positions 1 to 10 hold the ten items, since position 0 is the sort row that j4
        // clicks.
        for (int i = 1; i <= 10; i++) types.add(first.getItemViewType(i));
        assertTrue(types.contains(NewsAdapter.Types.DEFAULT.getType()) && types.contains(NewsAdapter.Types.PIC.getType()));

        // Scrolling to the last row loads page 2, bringing the list to 20.
        row(rv, first.getItemCount() - 1);
        StandIn.waitUntil("page 2", () -> first.getList().size() >= 20);
        for (int i = 11; i <= 20; i++) types.add(first.getItemViewType(i));
        assertTrue(types.contains(NewsAdapter.Types.MP4.getType()));
        // Position 21, right after the twentieth item, is the central banner row.
        assertEquals(NewsAdapter.Types.BANNER.getType(), first.getItemViewType(21));
        int views = events("BANNER_CENTRAL_VIEW");
        View banner = row(rv, 21).itemView.findViewById(R.id.iv_banner_central);
        // Binding the banner logs one BANNER_CENTRAL_VIEW event; the Glide tag shows that an image
        // load was attached to the view.
        StandIn.waitUntil("central banner", () -> events("BANNER_CENTRAL_VIEW") == views + 1);
        assertNotNull(banner.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        banner.performClick();
        assertEquals(Uri.parse("http://magazine.example/fa/news/1010/"), next(a).getData());

        ShadowToast.reset(); // online, the refreshed list comes from the server: no offline notice
        pullToRefresh(a);
        StandIn.waitUntil("refreshed list", () -> adapter(list(a)) != first && adapter(list(a)) != null);
        idle(400);
        // Refreshing online builds a new adapter and shows no toast.
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Activity.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes refresh fall back to the cached first page of 10 items with
        // an offline toast; the saved network is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        pullToRefresh(a);
        StandIn.waitUntil("list from the cache", () -> adapter(list(a)) != null && adapter(list(a)).getList().size() == 10);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("حافظه آفلاین"));
        shadowOf(cm).setActiveNetworkInfo(online);

        // With the server down, reaching the last row fails the page load and shows a retry icon;
        // clicking it after a restart loads page 2.
        server.stop();
        RecyclerView rv2 = list(a);
        NewsAdapter refreshed = adapter(rv2);
        int last = refreshed.getItemCount() - 1;
        row(rv2, last);
        StandIn.waitUntil("retry icon", () -> row(rv2, last).itemView.findViewById(R.id.iiv_refresh).getVisibility() == View.VISIBLE);
        server = StandIn.start();
        row(rv2, last).itemView.findViewById(R.id.iiv_refresh).performClick();
        StandIn.waitUntil("page 2 after retry", () -> refreshed.getList().size() >= 20);
    }

    @Test
    public void j4SortPopupSwitchesTheList() throws Exception {
        MainActivity a = start();
        // Expected record ids of the first three items for each sort, in the same order as the
        // popup entries in items.
        String[][] sorts = {{"1045", "1023", "1003"}, {"1045", "1044", "1005"}, {"1045", "1044", "1041"}};
        int[] items = {R.id.tv_sort_views, R.id.tv_sort_comments, R.id.tv_sort_news};
        for (int s = 0; s < 3; s++) {
            RecyclerView rv = news(a);
            NewsAdapter before = adapter(rv);
            ((TextView) row(rv, 0).itemView.findViewById(R.id.tv_main_sort)).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[s]).performClick();
            StandIn.waitUntil("sorted list", () -> adapter(list(a)) != before && adapter(list(a)) != null);
            NewsAdapter sorted = adapter(list(a));
            for (int i = 0; i < 3; i++) assertEquals(sorts[s][i], sorted.getList().get(i).getRecord_id());
            // A refresh after sorting by views keeps that sort: the second item is still 1023, and
            // the header keeps its label.
            if (s == 0) { // pull to refresh keeps the sort that is shown
                pullToRefresh(a);
                StandIn.waitUntil("refreshed list", () -> adapter(list(a)) != sorted && adapter(list(a)) != null);
                assertEquals("1023", adapter(list(a)).getList().get(1).getRecord_id());
                assertEquals("پربازدید ترین مطالب", ((TextView) row(list(a), 0).itemView.findViewById(R.id.tv_main_sort)).getText().toString());
            }
        }
    }

    @Test
    public void j5RowTapStarShareSeenAndNoImages() {
        MainActivity a = start();
        RecyclerView rv = news(a);
        NewsAdapter.DefaultViewHolder h = (NewsAdapter.DefaultViewHolder) row(rv, 1);
        // A first tap expands the row and shows its subtitle; a second tap opens DetailActivity.
        h.itemView.performClick();
        idle(400);
        assertEquals(View.VISIBLE, h.getTvSubtitle().getVisibility());
        h.itemView.performClick();
        Intent detail = next(a);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1045", detail.getStringArrayListExtra("IDS").get(0));
        // The row at adapter position 1 is item 0 of the list, so POS is 0.
        assertEquals(0, detail.getIntExtra("POS", -1));

        // The star toggles the favourite: the first click adds 1045, the second removes it.
        h.getIivFav().performClick();
        assertTrue(Options.Companion.containsInFavs("1045"));
        h.getIivFav().performClick();
        assertFalse(Options.Companion.containsInFavs("1045"));
        h.getIivShare().performClick();
        // Sharing starts a chooser whose wrapped intent carries the item text.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("شیرین پلو"));

        Options.Companion.putToSeenList("1045");
        // A pause and resume re-renders the list, so an id marked seen shows its title in the
        // gray_vasat colour.
        controller.pause().resume();
        idle(100);
        assertEquals(a.getColor(R.color.gray_vasat), ((NewsAdapter.BaseViewHolder) row(rv, 1)).getTvTitle().getCurrentTextColor());

        // Drawer row 3 turns images off and recreates the activity, whose rows then have no image
        // view.
        drawerRow(a, 3);
        MainActivity b = started(controller.get());
        assertNotSame(a, b);
        assertFalse(Options.Companion.isShowImages());
        RecyclerView.ViewHolder plain = row(news(b), 1);
        assertNull(plain.itemView.findViewById(R.id.iv_item_news));
    }

    @Test
    public void j6SearchByKeyboardVoiceAndInTheBusinessTab() throws Exception {
        MainActivity a = start();
        // An empty query starts nothing.
        search(a, "");
        assertNull(next(a));
        search(a, "حرارت");
        Intent found = next(a);
        assertEquals(SearchActivity.class.getName(), found.getComponent().getClassName());
        // Searching in the default tab opens SearchActivity with SID "3".
        assertEquals("3", found.getStringExtra("SID"));

        SearchActivity s = open(SearchActivity.class, found).get();
        RecyclerView rv = s.findViewById(R.id.rv_search);
        StandIn.waitUntil("results", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 10);
        row(rv, rv.getAdapter().getItemCount() - 1);
        // Scrolling to the end of the results loads page 2 (more than 20 rows).
        StandIn.waitUntil("page 2", () -> rv.getAdapter().getItemCount() > 20);
        server.stop();
        int last = rv.getAdapter().getItemCount() - 1;
        StandIn.waitUntil("retry icon", () -> row(rv, last).itemView.findViewById(R.id.iiv_loading_refresh).getVisibility() == View.VISIBLE);
        server = StandIn.start();
        row(rv, last).itemView.findViewById(R.id.iiv_loading_refresh).performClick();
        // After the server stops and restarts, the retry on the last row loads page 3, leaving 23
        // adapter items.
        StandIn.waitUntil("page 3", () -> rv.getAdapter().getItemCount() == 23);

        // With activity checking on, Robolectric refuses intents that nothing resolves, so the
        // voice button starts nothing until a recognizer is registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowActivity.IntentForResult before = shadowOf(a).peekNextStartedActivityForResult();
        a.findViewById(R.id.iiv_search_speech).performClick();
        assertSame(before, shadowOf(a).peekNextStartedActivityForResult());
        resolves(a, new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        a.findViewById(R.id.iiv_search_speech).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(a).getNextStartedActivityForResult();
        // The recognizer is started for a result with request code 1. Feeding back one phrase
        // opens SearchActivity with it as KEYWORD, and that search shows the not-found text.
        assertEquals(1, voice.requestCode);
        shadowOf(a).receiveResult(voice.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("خورشت"))));
        Intent spoken = next(a);
        assertEquals("خورشت", spoken.getStringExtra("KEYWORD"));
        SearchActivity none = open(SearchActivity.class, spoken).get();
        View notFound = none.findViewById(R.id.tv_search_notFound);
        StandIn.waitUntil("not-found text", () -> notFound.getVisibility() == View.VISIBLE);

        ((TabLayout) a.findViewById(R.id.tabLayout_main)).getTabAt(6).select();
        // In tab 6 the same search opens ClinicListActivity instead.
        search(a, "کباب");
        Intent business = next(a);
        assertEquals(ClinicListActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("کباب", business.getStringExtra("KEYWORD"));
    }

    @Test
    public void j7DrawerRows() {
        MainActivity a = start();
        RecyclerView menu = a.findViewById(R.id.rv_menu);
        // Row 0 has type 0, row 4 type 1, and every other row type 2. Only rows 1 to 3 show a
        // switch.
        assertEquals(0, menu.getAdapter().getItemViewType(0));
        assertEquals(1, menu.getAdapter().getItemViewType(4));
        for (int p = 1; p < 13; p++) {
            if (p == 4) continue;
            assertEquals(2, menu.getAdapter().getItemViewType(p));
            View sw = row(menu, p).itemView.findViewById(R.id.switch_item_menu);
            assertEquals(p <= 3 ? View.VISIBLE : View.GONE, sw.getVisibility());
        }
        // Drawer row 2 turns notifications off and unchecks its switch.
        drawerRow(a, 2);
        assertFalse(Options.Companion.isNotificationEnable());
        assertFalse(((androidx.appcompat.widget.SwitchCompat) row(menu, 2).itemView.findViewById(R.id.switch_item_menu)).isChecked());

        // Row 4 expands a nested list of six categories whose first entry is the all-categories
        // label. Category 3 moves the pager to tab 2; rows 5 and 6 move it to tabs 6 and 7.
        drawerRow(a, 4);
        RecyclerView cats = row(menu, 4).itemView.findViewById(R.id.rv_menu_cats);
        assertEquals(View.VISIBLE, cats.getVisibility());
        assertEquals(6, cats.getAdapter().getItemCount());
        TextView all = row(cats, 0).itemView.findViewById(R.id.tv_menu_cat);
        assertEquals("همه", all.getText().toString());
        ((TextView) row(cats, 3).itemView.findViewById(R.id.tv_menu_cat)).performClick();
        assertEquals(2, pager(a).getCurrentItem());
        drawerRow(a, 5);
        assertEquals(6, pager(a).getCurrentItem());
        drawerRow(a, 6);
        assertEquals(7, pager(a).getCurrentItem());
        // Indexed by p - 7; the loop visits rows 7, 9 and 11 only, so the null slots are never
        // read.
        Class<?>[] screens = {SettingActivity.class, null, BugReportActivity.class, null, CallUsActivity.class};
        for (int p = 7; p <= 11; p += 2) {
            drawerRow(a, p);
            assertEquals(screens[p - 7].getName(), next(a).getComponent().getClassName());
        }

        // Row 1 switches to night mode and recreates the screen, which reopens on tab 3.
        pager(a).setCurrentItem(3);
        drawerRow(a, 1);
        MainActivity night = started(controller.get());
        assertNotSame(a, night);
        assertFalse(Options.Companion.isDayMode());
        StandIn.waitUntil("tab kept", () -> pager(night).getAdapter() != null && pager(night).getCurrentItem() == 3);

        // With the recreated flag set, the next resume recreates the activity once and clears the
        // flag; a further resume keeps the same instance.
        Options.Companion.setRecreated();
        controller.pause().resume();
        idle(100);
        MainActivity again = started(controller.get());
        assertNotSame(night, again);
        StandIn.waitUntil("flag cleared", () -> !Options.Companion.isRecreated());
        controller.pause().resume();
        idle(100);
        assertSame(again, controller.get());

        ((androidx.drawerlayout.widget.DrawerLayout) again.findViewById(R.id.dl_main)).closeDrawers();
        idle(500);
        // With the drawer closed, a first back press only shows a toast, and a second one finishes
        // the activity.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("برای خروج"));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void j8BottomBannerLoadsAndOpensItsLinkByType() throws Exception {
        MainActivity a = start();
        View banner = a.findViewById(R.id.iv_banner);
        // One fetch at a time, as the timer makes them; screens left by other tests fetch too, so
        // the stand-in's turn (type 1, type 3, no image) is read from what this screen keeps.
        Method fetch = BaseActivity.class.getDeclaredMethod("getBannerFromService");
        Field model = BaseActivity.class.getDeclaredField("bannerModel");
        fetch.setAccessible(true);
        model.setAccessible(true);
        // Calls the banner fetch one at a time, up to 20 times. It stops once a fetch leaves the
        // stored model unchanged, which is taken as a banner with no image.
        boolean blank = false;
        for (int i = 0; i < 20 && !blank; i++) {
            Object before = model.get(a), request = banner.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            fetch.invoke(a);
            // Waits until the app has no HTTP call running, then idles so the posted callback
            // runs.
            StandIn.waitUntil("bottom banner", MainScreenJobsTest::apiIdle);
            idle(400);
            BannerModel m = (BannerModel) model.get(a);
            // A null model means nothing has been stored yet, so this round is skipped.
            if (m == null) continue;
            if (m == before) { // an image-less banner: the picture shown keeps its own link
                blank = true;
                // The unchanged model must keep the Glide request already on the view.
                assertSame(request, banner.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
            } else assertNotNull(banner.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
            assertFalse(m.getImage().isEmpty());
            banner.performClick();
            // For type 1 the click opens a news URL built from website; for other types it opens
            // website itself.
            assertEquals(m.getType() == 1 ? "http://news-site.example/fa/news/" + m.getWebsite() + "/" : m.getWebsite(), next(a).getDataString());
        }
        assertTrue(blank);
    }

    /** True once no request of the app is running (its callback is then posted to the main thread). */
    private static boolean apiIdle() {
        try {
            // Reads the lazy holder of ApiClient's OkHttp client; getValue creates the client if
            // it does not exist yet.
            Field client = ApiClient.class.getDeclaredField("okHttpClient$delegate");
            client.setAccessible(true);
            return ((OkHttpClient) ((kotlin.Lazy<?>) client.get(null)).getValue()).dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            // A missing field or method fails the test rather than passing as idle.
            throw new AssertionError(e);
        }
    }

    @Test
    public void j20ShareAndRateTheApp() {
        MainActivity a = start();
        // Drawer row 10 shares text that ends with the market URL.
        drawerRow(a, 10);
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Options.Companion.getMarketUrl()));

        drawerRow(a, 8);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tv_rate_ok).performClick();
        idle(100);
        // With no market app able to take the rating intent, the app shows a toast and starts
        // nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("هیچ مارکتی"));
        assertNull(next(a));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName()));
        resolves(a, market);
        rate.findViewById(R.id.tv_rate_ok).performClick();
        // Once a handler is registered, the rating button starts a chooser that wraps the market
        // intent.
        Intent chooser = next(a);
        assertEquals(market.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }
}
