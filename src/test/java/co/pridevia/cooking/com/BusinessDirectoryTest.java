/*
 * Robolectric tests run the app's business directory against a StubServer. The screens covered are
 * the category grid in the main tab, ClinicListActivity's list and AdDetailActivity's detail. The
 * tests then check the rules beneath them: list filters and paging, the dialogs, the work-time
 * adapter and icon colours. Every test gets a fresh server from setUp, and tearDown stops it. To
 * force failures, some tests point ApiClient.SERVER_PROPERTY at a port that does not answer, then
 * reset it to server.getBaseUrl(). The helpers at the end poll with StandIn.waitUntil until
 * asynchronous loads settle, and only then read adapters. fakeMap gives the map callbacks a
 * GoogleMap whose delegates write each camera move and marker into a list.
 */
package co.pridevia.cooking.com;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import co.pridevia.cooking.Options;
import co.pridevia.cooking.R;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.adapter.MainViewPagerAdapter;
import co.pridevia.cooking.com.activity.AdDetailActivity;
import co.pridevia.cooking.com.activity.MapDialogActivity;
import co.pridevia.cooking.com.adapter.CatsAllAdapter;
import co.pridevia.cooking.com.adapter.CatsInnerAdapter;
import co.pridevia.cooking.com.adapter.adDetail.WorkTimesAdapter;
import co.pridevia.cooking.com.model.AdsListModel;
import co.pridevia.cooking.com.model.ad.WorkingHourModel;
import co.pridevia.cooking.com.mvp.list.ClinicListActivity;
import co.pridevia.cooking.com.mvp.list.MainListAdapter;
import co.pridevia.cooking.data.ApiClient;
import co.pridevia.cooking.data.model.ComCatsChildModel;
import co.pridevia.cooking.data.model.ComCatsMainModel;
import co.pridevia.cooking.stub.StubServer;
import co.pridevia.cooking.ui.main.MainActivity;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21-J23 (the business tab, the business list and the business detail) on the stand-in's data, then
 * the rules they rest on: list filters and paging, the dialogs, the detail's branches, working days.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessDirectoryTest {
    /**
     * Tests read it for getBaseUrl, to restore the server property after a forced failure, and for
     * requestCount, to prove one exact request path was or was not sent.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so request counts start from zero in every test.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the server never outlives its test.
        server.stop();
    }

    @Test
    public void j21_businessTabShowsCategoriesAndASubCategoryOpensItsList() {
        MainActivity main = startApp();
        // businessTab selects the tab and returns only once the grid has laid out its third row,
        // so rows 0 and 2 below are safe to read.
        RecyclerView grid = businessTab(main);
        // the server's first ("all") and third categories trade places
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("شیرینی و نان", text(grid, 0, R.id.iranSansTextView));
        assertEquals("همه", text(grid, 2, R.id.iranSansTextView));
        // A category that has sub-categories opens a dialog instead of a list; the latest dialog
        // is the one this click showed.
        row(grid, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView subs = dialog.findViewById(R.id.rv_catDialog_subCats);
        // The dialog's sub-category list fills asynchronously, so this waits for its third row
        // before reading it.
        StandIn.waitUntil("sub-categories", () -> subs.findViewHolderForAdapterPosition(2) != null);
        assertEquals("نانوایی", text(subs, 2, R.id.iranSansTextView));
        row(subs, 2).performClick();
        // Picking a sub-category dismisses the dialog as well as starting the list.
        assertFalse(dialog.isShowing());
        Intent list = shadowOf(main).getNextStartedActivity();
        // The list screen takes its category ID as a String extra, unlike the detail screen, which
        // takes an int.
        assertEquals("22", list.getStringExtra("ID"));
        // The started intent is replayed into a real ClinicListActivity; a null action makes
        // titles only wait for the first load.
        assertEquals(asList("نانوایی سنگک محله"), titles(Robolectric.buildActivity(ClinicListActivity.class, list).setup().get(), null));
        // "all" has no sub-categories: it opens the whole list
        assertEquals("0", clickStarts(main, row(grid, 2)).getStringExtra("ID"));
    }

    @Test
    public void j22_businessSearchListsTheMatchesPageByPage() throws Exception {
        MainActivity main = startApp();
        businessTab(main);
        // The toolbar's search icon reveals the search field.
        main.findViewById(R.id.iiv_toolbar_search).performClick();
        EditText field = main.findViewById(R.id.et_toolbar_search);
        field.setText("کافه");
        // IME_ACTION_SEARCH plays the keyboard's search key, which submits the keyword and starts
        // the list.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ClinicListActivity list = Robolectric.buildActivity(ClinicListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(asList("کافه دارچین", "کافه کتاب"), titles(list, null));
        assertEquals("کافه", ((TextView) list.findViewById(R.id.tv_list_search)).getText().toString());
        // the loading row asked for the next page, which is empty, so paging ended there
        assertEquals(1, server.requestCount(adsPath("0", "", "", 2, "کافه", "")));
        // no match: the not-found view
        assertEquals(asList(), titles(list, () -> search(list, "zzz")));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_list_noItem).getVisibility());
        // failure: the retry icon, which reloads
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:1/");
        // The server property now points at port 1 on the loopback host, so this search fails, and
        // the list shows its retry icon instead of rows.
        search(list, "کافه");
        View retry = list.findViewById(R.id.iv_main_refresh);
        StandIn.waitUntil("retry icon", () -> retry.getVisibility() == View.VISIBLE);
        // The property must be restored before the retry click, or the reload would fail the same
        // way.
        System.setProperty(ApiClient.SERVER_PROPERTY, server.getBaseUrl());
        // The retry repeats the last keyword, so the same two matches come back and the no-item
        // view goes away.
        assertEquals(2, titles(list, retry::performClick).size());
        assertEquals(View.GONE, list.findViewById(R.id.tv_list_noItem).getVisibility());
    }

    @Test
    public void j23_listRowOpensTheBusinessDetail() {
        ClinicListActivity list = openList("11", "رستوران ایرانی");
        assertEquals(asList("رستوران شب های تهران", "رستوران سنتی سفره خانه"), titles(list, null));
        // The row's ID extra is an int here, while the list screen took its ID as a String.
        Intent intent = clickStarts(list, row(list.findViewById(R.id.rv_clinic_list), 0));
        assertEquals(1, intent.getIntExtra("ID", 0));
        // openDetail waits until the loading overlay cl_anim is gone, which means every section
        // below has been filled.
        AdDetailActivity ad = openDetail(intent);
        assertEquals("رستوران شب های تهران", text(ad, R.id.tv_title));
        assertEquals("15%", text(ad, R.id.tv_discount));
        assertEquals("طعم خوب، خاطره خوب", text(ad, R.id.tv_shoar));
        assertEquals("تهران، خیابان شریعتی، پلاک 11", text(ad, R.id.tv_address));
        // The show-more button stays hidden for this ad.
        assertEquals(View.GONE, ad.findViewById(R.id.bt_showMore).getVisibility());
        // Section sizes from the server's data: four phones, five facilities, seven working days,
        // four rates, two related items and one video.
        assertEquals(4, count(ad, R.id.recyclerView_call));
        assertEquals(5, count(ad, R.id.recyclerView_emkanat));
        assertEquals(7, count(ad, R.id.recyclerView_work));
        assertEquals(4, count(ad, R.id.recyclerView_rates));
        assertEquals(2, count(ad, R.id.recyclerView_related));
        assertEquals(1, count(ad, R.id.recyclerView_relatedVideos));
        // The gallery adapter is set after a separate load, so it is awaited apart from the detail
        // itself.
        StandIn.waitUntil("gallery", () -> ((ViewPager) ad.findViewById(R.id.images_slider)).getAdapter() != null);
        assertEquals(3, ((ViewPager) ad.findViewById(R.id.images_slider)).getAdapter().getCount());
        // The "to special" bar shows only on non-featured ads (see
        // nonFeaturedDetailShowsRelatedAdsAndOpensInFull), and this ad is featured.
        assertEquals(View.GONE, ad.findViewById(R.id.cl_toSpecial).getVisibility());
        // phones: a row dials its number, "call" picks one of the four, "sms" texts the mobile
        assertEquals("tel:02188001122", clickStarts(ad, row(ad.findViewById(R.id.recyclerView_call), 0)).getDataString());
        ad.findViewById(R.id.cl_call_call).performClick();
        // The call button shows a picker with every phone number rather than dialling one.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, picker.getListView().getAdapter().getCount());
        // performItemClick at position 3 picks the fourth number, which is the mobile that sms
        // uses too.
        assertEquals("tel:09121110001", started(ad, () -> picker.getListView().performItemClick(null, 3, 3)).getDataString());
        assertEquals("sms:09121110001", clickStarts(ad, ad.findViewById(R.id.cl_call_sms)).getDataString());
        // Sharing goes through a chooser, so the text sits in the inner intent carried as
        // EXTRA_INTENT.
        String shared = clickStarts(ad, ad.findViewById(R.id.ic_share)).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("رستوران شب های تهران") && shared.endsWith("http://ads.example/ad/1"));
        assertEquals("https://ads.example/site/1", clickStarts(ad, ad.findViewById(R.id.tv_showWebsite)).getDataString());
        assertEquals("https://instagram.com/ad1", clickStarts(ad, ad.findViewById(R.id.tv_showInsta)).getDataString());
        assertEquals("https://t.me/ad1", clickStarts(ad, ad.findViewById(R.id.tv_showTlg)).getDataString());
        assertEquals("https://ads.example/catalog1.pdf", clickStarts(ad, ad.findViewById(R.id.tv_showCatal)).getDataString());
        assertEquals("google.navigation:q=35.759,51.412", clickStarts(ad, ad.findViewById(R.id.tv_showDirection)).getDataString());
        // the map: marker and camera on the ad; the overlay opens the full map with lat, lng and name
        assertEquals(View.VISIBLE, ad.findViewById(R.id.cl_map).getVisibility());
        // Collects one string per camera move and marker that the fake map receives.
        List<String> map = new ArrayList<>();
        // Nothing here hands the activity a map, so the test calls onMapReady itself with the
        // recording fake.
        ad.onMapReady(fakeMap(map));
        // The detail moves the camera first and then adds the marker; the map dialog below does
        // the reverse, and the order is asserted as found.
        assertEquals(asList("camera lat/lng: (35.759,51.412) 15.0", "marker lat/lng: (35.759,51.412) رستوران شب های تهران"), map);
        // A transparent view over the small map catches the tap that opens MapDialogActivity.
        Intent full = clickStarts(ad, ad.findViewById(R.id.iv_transparent));
        assertEquals(MapDialogActivity.class.getName(), full.getComponent().getClassName());
        MapDialogActivity mapDialog = Robolectric.buildActivity(MapDialogActivity.class, full).setup().get();
        map.clear();
        mapDialog.onMapReady(fakeMap(map));
        // The full map gets the same point and name through the intent extras, and the zoom stays
        // at 15.
        assertEquals(asList("marker lat/lng: (35.759,51.412) رستوران شب های تهران", "camera lat/lng: (35.759,51.412) 15.0"), map);
    }

    @Test
    public void listFiltersShowChipsThatCancelThem() throws Exception {
        // The list opens on category 11, so the category chip shows its name.
        ClinicListActivity list = openList("11", "رستوران ایرانی");
        assertEquals(asList("رستوران شب های تهران", "رستوران سنتی سفره خانه"), titles(list, null));
        assertEquals("رستوران ایرانی", text(list, R.id.tv_list_catFilter));
        // pull to refresh reloads the first page
        SwipeRefreshLayout refresh = list.findViewById(R.id.srl_list);
        // The listener is read from SwipeRefreshLayout's private field so a refresh can run
        // without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        assertEquals(2, titles(list, ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh))::onRefresh).size());
        // Two page-1 requests for category 11: the first load and the refresh.
        assertEquals(2, server.requestCount(adsPath("11", "", "", 1, "", "")));
        // Cancelling the category chip falls back to group 0, which lists all fourteen ads.
        assertEquals(14, titles(list, list.findViewById(R.id.iv_list_cancelCatFilter)::performClick).size());
        assertEquals(View.GONE, list.findViewById(R.id.cl_list_filter_cat).getVisibility());
        // discount, set in the search panel
        list.findViewById(R.id.cl_list_search).performClick();
        list.findViewById(R.id.tv_search_discount).performClick();
        assertEquals(asList("رستوران شب های تهران", "قنادی گل سرخ", "آموزشگاه آشپزی مهرگان", "عطاری زعفران طلایی", "فست فود برگر خانه", "خدمات مجالس نور"),
                titles(list, list.findViewById(R.id.tv_search_search)::performClick));
        // The discount request goes to group 0, because the category chip was cancelled before it.
        assertEquals(1, server.requestCount(adsPath("0", "", "", 1, "", "&discount=true")));
        assertEquals(14, titles(list, list.findViewById(R.id.iv_list_cancelDiscountFilter)::performClick).size());
        assertEquals(View.GONE, list.findViewById(R.id.cl_list_filter_discount).getVisibility());
        // location, from the locations dialog with its search
        list.findViewById(R.id.cl_list_search).performClick();
        list.findViewById(R.id.tv_search_locations).performClick();
        // The locations dialog loads its places asynchronously, so both the dialog and its list
        // are awaited.
        StandIn.waitUntil("locations", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_locationsDialog) != null);
        Dialog places = ShadowDialog.getLatestDialog();
        ((EditText) places.findViewById(R.id.et_locationsDialog_search)).setText("تجر");
        RecyclerView found = places.findViewById(R.id.rv_locationsDialog);
        assertEquals(1, found.getAdapter().getItemCount());
        // Tapping a place's name selects it; the list reloads only on the panel's search button.
        shown(found, 0).findViewById(R.id.tv_itemLocation_name).performClick();
        assertEquals("کافه دارچین", titles(list, list.findViewById(R.id.tv_search_search)::performClick).get(0));
        assertEquals("تجریش", text(list, R.id.tv_list_locationFilter));
        // The location's coordinates reach the request as four-decimal strings, exactly as the
        // place data holds them.
        assertEquals(1, server.requestCount(adsPath("0", "35.8040", "51.4330", 1, "", "")));
        // Cancelling the location chip restores the unfiltered list, whose first row is the first
        // ad.
        assertEquals("رستوران شب های تهران", titles(list, list.findViewById(R.id.iv_list_cancelLocationFilter)::performClick).get(0));
        assertEquals(View.GONE, list.findViewById(R.id.cl_list_filter_location).getVisibility());
        // Checks the URL builder directly: arguments fill groupId, lat, lng, page and q in that
        // order, the discount suffix is appended verbatim, and version, threshold and pageSize are
        // fixed.
        assertEquals("https://portal.example/Services/Ads/Search?version=3&groupId=5&lat=1&lng=2&threshold=2&page=3&pageSize=20&q=k&discount=true",
                Options.Companion.getComListUrl("5", "1", "2", 3, "k", "&discount=true"));
    }

    @Test
    public void categoryDialogFiltersByTextAndItsAllEntryPicksTheGroup() {
        // The category dialog reads the categories stored in Options, so the app must have loaded
        // them first.
        startApp();
        ClinicListActivity list = openList("11", "رستوران ایرانی");
        titles(list, null);
        list.findViewById(R.id.cl_list_filter_cat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_searchCat);
        RecyclerView cats = dialog.findViewById(R.id.recyclerView_cats);
        // Six main categories at first, the same count the business tab shows.
        assertEquals(6, cats.getAdapter().getItemCount());
        field.setText("نان");
        assertEquals(asList("شیرینی و نان"), names(cats));
        // Clicking a main category clears the search field and switches the dialog to that group:
        // its "all" entry plus two sub-categories.
        shown(cats, 0).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(3, cats.getAdapter().getItemCount());
        // filtering the group keeps its "all" entry first
        field.setText("نانوا");
        // The text matches only one sub-category, yet the group's "all" entry stays on top.
        assertEquals(asList("همه گروه شیرینی و نان", "نانوایی"), names(cats));
        field.setText("");
        // Picking the group's "all" entry filters the list by the whole group and names the group
        // on the chip.
        assertEquals(asList("قنادی گل سرخ", "نانوایی سنگک محله"), titles(list, shown(cats, 0)::performClick));
        assertEquals("شیرینی و نان", text(list, R.id.tv_list_catFilter));
    }

    @Test
    public void nearMeAsksForTheLocationThenListsAroundIt() throws Exception {
        ClinicListActivity list = openList("0", "همه");
        titles(list, null);
        View fab = list.findViewById(R.id.fab_list_near);
        fab.performClick();
        // Without the permission, the first tap only asks for fine location.
        assertTrue(asList(shadowOf(list).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The denial is delivered by hand with request code 1; idling the looper lets the toast
        // post.
        list.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(list.getMainLooper()).idle();
        assertEquals("اپلیکیشن اجازه دسترسی به موقعیت مکانی تلفن همراهتان را ندارد", ShadowToast.getTextOfLatestToast());
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location karaj = new Location(LocationManager.GPS_PROVIDER);
        karaj.setLatitude(35.84);
        karaj.setLongitude(50.972);
        // With the permission granted, the last known GPS fix is what near-me searches around.
        shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, karaj);
        // This tap loads only the ads near that fix.
        assertEquals(asList("تالار پذیرایی ستاره"), titles(list, fab::performClick));
        // The coordinates go into the request as given, with no rounding.
        assertEquals(1, server.requestCount(adsPath("0", "35.84", "50.972", 1, "", "")));
        // a second tap leaves near-me
        assertEquals(14, titles(list, fab::performClick).size());
    }

    @Test
    public void nonFeaturedDetailShowsRelatedAdsAndOpensInFull() {
        // Ad 13 is non-featured, so the featured sections (facilities, work times, comments, web
        // links, reserve and gallery) stay hidden.
        AdDetailActivity ad = openDetail(new Intent().putExtra("ID", 13));
        for (int id : new int[]{R.id.recyclerView_emkanat, R.id.cl_work, R.id.tv_comments, R.id.cl_internetPages, R.id.tv_reserve, R.id.images_slider})
            assertEquals(View.GONE, ad.findViewById(id).getVisibility());
        // Related ads come from a second request, so first its adapter and then its first row are
        // awaited.
        StandIn.waitUntil("related ads", () -> ((RecyclerView) ad.findViewById(R.id.recyclerView_relatedAds)).getAdapter() != null);
        RecyclerView related = ad.findViewById(R.id.recyclerView_relatedAds);
        StandIn.waitUntil("related ad", () -> related.findViewHolderForAdapterPosition(0) != null);
        assertEquals("رستوران شب های تهران", text(related, 0, R.id.tv_itemRelatedAd_title));
        assertEquals(1, clickStarts(ad, row(related, 0)).getIntExtra("ID", 0));
        // "to special" opens the same ad again, now with the featured sections
        Intent full = clickStarts(ad, ad.findViewById(R.id.tv_toSpecial));
        // The non-featured screen finishes itself when it opens the featured one, so two copies of
        // the ad are not stacked.
        assertTrue(ad.isFinishing());
        AdDetailActivity featured = openDetail(full);
        assertEquals(13, full.getIntExtra("ID", 0));
        assertEquals(View.GONE, featured.findViewById(R.id.cl_toSpecial).getVisibility());
        assertEquals(View.VISIBLE, featured.findViewById(R.id.tv_comments).getVisibility());
        // The featured copy of ad 13 shows the same four rate rows as ad 1.
        assertEquals(4, count(featured, R.id.recyclerView_rates));
        // an ad without lat/lng hides the map; without an email, the email row
        AdDetailActivity plain = openDetail(new Intent().putExtra("ID", 7));
        assertEquals(View.GONE, plain.findViewById(R.id.cl_map).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_sendMsg).getVisibility());
    }

    @Test
    public void catsDialogTotalListDropsTheAllEntries() {
        // The group's first entry carries the group's own ID 1 and an "all" name; it and the main
        // entry with ID 0 are the ones expected to go.
        ArrayList<ComCatsChildModel> group = new ArrayList<>(asList(new ComCatsChildModel("1", "همه گروه الف", "f0", "#000000"),
                new ComCatsChildModel("11", "ب", "f0", "#000000")));
        Options.Companion.setComCategories(new ArrayList<>(asList(new ComCatsMainModel("0", "همه", "f0", "#000000", null),
                new ComCatsMainModel("1", "الف", "f0", "#000000", group), new ComCatsMainModel("2", "ج", "f0", "#000000", null))));
        // Three main entries become two and the two-entry group becomes one, leaving "ب"; group
        // "ج" keeps its null group.
        List<ComCatsMainModel> cats = Options.Companion.getCatsDialogTotalList();
        assertEquals(2, cats.size());
        assertEquals("الف", cats.get(0).getName());
        assertEquals(1, cats.get(0).getGroup().size());
        assertEquals("ب", cats.get(0).getGroup().get(0).getName());
        assertNull(cats.get(1).getGroup());
    }

    @Test
    public void workTimesRunFromSaturdayToFridayAndMarkTodayAndClosedDays() {
        // Layout inflation needs the app theme, so a themed wrapper replaces the bare application
        // context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.LightIransans);
        ArrayList<WorkingHourModel> hours = new ArrayList<>();
        // The days are added in reverse, from 6 down to 0, and day 5 is closed; the adapter must
        // sort them itself.
        for (int day = 6; day >= 0; day--) hours.add(new WorkingHourModel(day != 5, "0" + day + ":00", "21:00", day));
        // With day mode off, open days are expected in white and closed days in red.
        Options.Companion.setDayMode(false);
        WorkTimesAdapter adapter = new WorkTimesAdapter(context, hours);
        String[] names = {"شنبه", "یک شنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so % 7 gives Saturday 0 through Friday 6,
        // matching the row order.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        for (int row = 0; row < 7; row++) {
            WorkTimesAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, row);
            assertEquals(names[row], holder.getTv_day().getText().toString());
            TextView time = holder.getTv_time();
            if (row == 6) {
                assertEquals(": تعطیل", time.getText().toString());
                assertEquals(Color.RED, time.getCurrentTextColor());
            } else {
                // The rows run by day field 6, 0, 1 … 5: row 0 shows 06:00 and row 1 shows 00:00,
                // and row 6 (day 5) is the closed Friday.
                assertEquals(":  0" + (row + 6) % 7 + ":00 تا 21:00", time.getText().toString());
                assertEquals(Color.WHITE, time.getCurrentTextColor());
            }
            // Only today's row gets a ColorDrawable background; every other row keeps a different
            // drawable.
            assertEquals(row == today, holder.getBase().getBackground() instanceof ColorDrawable);
        }
    }

    @Test
    public void failedPullToRefreshStopsTheSpinnerAndOffersRetry() throws Exception {
        ClinicListActivity list = openList("11", "رستوران ایرانی");
        titles(list, null);
        SwipeRefreshLayout refresh = list.findViewById(R.id.srl_list);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:1/");
        // The spinner is switched on by hand, as a real swipe would, so the test can check the
        // failure turns it off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        View retry = list.findViewById(R.id.iv_main_refresh);
        StandIn.waitUntil("retry icon", () -> retry.getVisibility() == View.VISIBLE);
        // A failed refresh must stop the spinner as well as show the retry icon.
        assertFalse(refresh.isRefreshing());
        System.setProperty(ApiClient.SERVER_PROPERTY, server.getBaseUrl());
        assertEquals(2, titles(list, retry::performClick).size());
    }

    @Test
    public void aListLeftWhileItsFirstPageLoadsLoadsItOnReturn() throws Exception {
        // Port 0 picks a free port; this socket is bound but never accepts or answers, so the
        // list's first request hangs.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            ActivityController<ClinicListActivity> screen = Robolectric.buildActivity(ClinicListActivity.class,
                    new Intent().putExtra("ID", "11").putExtra("NAME", "رستوران ایرانی")).setup();
            // Running posted work for half a second, plus the sleep below, lets the first page
            // request start before the screen pauses.
            shadowOf(screen.get().getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(300);
            // Leaving the screen while its first page is still loading is the case under test.
            screen.pause();
            // The real server is restored so the reload on resume can succeed.
            System.setProperty(ApiClient.SERVER_PROPERTY, server.getBaseUrl());
            // Waits until the abandoned load has taken down its progress view before resuming.
            StandIn.waitUntil("the cancelled load", () -> !screen.get().findViewById(R.id.progress_main_loading).isShown());
            // Returning to the screen must request the first page again, since the earlier attempt
            // never finished.
            screen.resume();
            assertEquals(2, titles(screen.get(), null).size());
            // The abandoned load is not treated as a failure, so no retry icon is shown.
            assertEquals(View.GONE, screen.get().findViewById(R.id.iv_main_refresh).getVisibility());
        }
    }

    @Test
    public void categoryIconsKeepTheirOwnColorsWhenRebound() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.LightIransans);
        // Both adapters are given the same two entries, one red and one blue, so their icon
        // colouring can be compared.
        RecyclerView.Adapter<?>[] adapters = {
                new CatsAllAdapter(context, new ArrayList<>(asList(new ComCatsMainModel("1", "الف", "f0", "#ff0000", null),
                        new ComCatsMainModel("2", "ب", "f0", "#0000ff", null)))),
                new CatsInnerAdapter(context, new ArrayList<>(asList(new ComCatsChildModel("1", "الف", "f0", "#ff0000"),
                        new ComCatsChildModel("2", "ب", "f0", "#0000ff"))))};
        for (RecyclerView.Adapter<?> adapter : adapters) {
            List<View> icons = new ArrayList<>();
            for (RecyclerView.ViewHolder holder : asList(adapter.onCreateViewHolder(new FrameLayout(context), 0),
                    adapter.onCreateViewHolder(new FrameLayout(context), 0))) {
                ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).onBindViewHolder(holder, icons.size());
                icons.add(holder.itemView.findViewById(R.id.menuIcons));
            }
            // If the two icons shared one drawable, binding the blue entry would have recoloured
            // the first icon too.
            assertEquals(Color.RED, ((ShapeDrawable) icons.get(0).getBackground()).getPaint().getColor());
            assertEquals(Color.BLUE, ((ShapeDrawable) icons.get(1).getBackground()).getPaint().getColor());
        }
    }

    // ---- helpers ----

    private static List<String> names(RecyclerView cats) {
        // Reads every row's label through shown, so each row must be laid out; a list longer than
        // the screen would never satisfy the wait.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cats.getAdapter().getItemCount(); i++) names.add(((TextView) shown(cats, i).findViewById(R.id.iranSansTextView)).getText().toString());
        return names;
    }

    /** The row at position once the list has laid it out with its current adapter. */
    private static View shown(RecyclerView list, int position) {
        // After a filter or an adapter swap, a holder from the old adapter can still be found, so
        // the holder must also belong to the current adapter with no updates pending.
        StandIn.waitUntil("row " + position, () -> !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).getBindingAdapter() == list.getAdapter());
        return row(list, position);
    }

    /** Starts the app and waits for its splash to hide (the server's data is then stored). */
    static MainActivity startApp() {
        // setup() runs create, start and resume, and the splash is then waited out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = main.findViewById(R.id.splash);
        StandIn.waitUntil("splash to hide", () -> splash.getVisibility() == View.GONE);
        return main;
    }

    /** Selects the business tab and returns its category grid once filled. */
    static RecyclerView businessTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayout_main)).getTabAt(Options.Companion.getIrTabsSize() - 2).select();
        ViewPager pager = main.findViewById(R.id.vp_main);
        // The tab index is the tab count minus two, the second tab from the end; its fragment is
        // fetched from the pager adapter for the current page.
        Fragment tab = ((MainViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        StandIn.waitUntil("category grid", () -> tab.getView() != null
                && ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2) != null);
        return tab.getView().findViewById(R.id.recyclerView);
    }

    /** The list as a sub-category row starts it. */
    static ClinicListActivity openList(String id, String name) {
        return Robolectric.buildActivity(ClinicListActivity.class,
                new Intent().putExtra("ID", id).putExtra("NAME", name)).setup().get();
    }

    /**
     * Builds the detail from any intent carrying an int ID extra and returns once the loading
     * overlay cl_anim has hidden.
     */
    static AdDetailActivity openDetail(Intent intent) {
        AdDetailActivity ad = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
        StandIn.waitUntil("detail", () -> ad.findViewById(R.id.cl_anim).getVisibility() == View.GONE);
        return ad;
    }

    /** Runs action (if any), waits for the new list and returns its titles. */
    static List<String> titles(ClinicListActivity list, Runnable action) {
        RecyclerView rows = list.findViewById(R.id.rv_clinic_list);
        // The adapter before the action is kept so the wait can demand a different one; with no
        // action any adapter counts, which covers the first load.
        Object before = action == null ? null : rows.getAdapter();
        if (action != null) action.run();
        // paging ends once the loading row, when shown, got an empty page
        StandIn.waitUntil("list", () -> rows.getAdapter() != null && rows.getAdapter() != before && rows.getAlpha() == 1f
                && (((MainListAdapter) rows.getAdapter()).getEnded() || rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1) == null));
        // The wait also needs full alpha and either the adapter's ended flag or no loading row
        // laid out. The titles come from the adapter's data list, so the loading row is never
        // counted.
        List<String> titles = new ArrayList<>();
        for (AdsListModel m : ((MainListAdapter) rows.getAdapter()).getList()) titles.add(m.getTitle());
        return titles;
    }

    /** Searches from the list's search panel. */
    static void search(ClinicListActivity list, String keyword) {
        list.findViewById(R.id.cl_list_search).performClick();
        ((EditText) list.findViewById(R.id.et_search_search)).setText(keyword);
        list.findViewById(R.id.tv_search_search).performClick();
    }

    /**
     * The keyword is URL-encoded as UTF-8 the way a request sends it, and the portal host is cut
     * off so the result matches the paths the server counts.
     */
    static String adsPath(String cat, String lat, String lng, int page, String keyword, String discount) throws Exception {
        return Options.Companion.getComListUrl(cat, lat, lng, page, URLEncoder.encode(keyword, "UTF-8"), discount)
                .substring("https://portal.example".length());
    }

    /**
     * Assumes the row is already laid out; otherwise findViewHolderForAdapterPosition returns null
     * and this throws NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts the adapter's items, not the rows on screen, so rows below the fold still count.
     */
    static int count(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    static Intent clickStarts(Activity activity, View view) {
        return started(activity, view::performClick);
    }

    /**
     * getNextStartedActivity removes the intent it returns, and returns null if the action started
     * nothing.
     */
    static Intent started(Activity activity, Runnable click) {
        click.run();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A GoogleMap over a stand-in delegate that notes each camera move and marker in calls. */
    static GoogleMap fakeMap(List<String> calls) {
        // The recording factory is handed to CameraUpdateFactory.zza before the map is built, so
        // the camera updates the activities create come from the proxy's newLatLngZoom branch.
        CameraUpdateFactory.zza(stand(ICameraUpdateFactoryDelegate.class, calls));
        return new GoogleMap(stand(IGoogleMapDelegate.class, calls));
    }

    @SuppressWarnings("unchecked")
    private static <T> T stand(Class<T> type, List<String> calls) {
        // Method names are handled by string. getUiSettings returns another recording proxy.
        // newLatLngZoom wraps its arguments as one string. moveCamera and animateCamera unwrap
        // that string and record it. addMarker records the position and title. For example, LatLng
        // (35.759,51.412) at zoom 15.0 is recorded as "camera lat/lng: (35.759,51.412) 15.0".
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            switch (m.getName()) {
                case "getUiSettings":
                    return stand(IUiSettingsDelegate.class, calls);
                case "newLatLngZoom":
                    return ObjectWrapper.wrap(args[0] + " " + args[1]);
                case "moveCamera":
                case "animateCamera":
                    calls.add("camera " + ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) args[0]));
                    return null;
                case "addMarker":
                    calls.add("marker " + ((MarkerOptions) args[0]).getPosition() + " " + ((MarkerOptions) args[0]).getTitle());
                    return null;
                default:
                    // Methods returning boolean get false, because a null result cannot be unboxed
                    // into a primitive return.
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        });
    }
}
