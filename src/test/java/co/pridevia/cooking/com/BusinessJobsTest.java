package co.pridevia.cooking.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.pridevia.cooking.Options;
import co.pridevia.cooking.R;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.adapter.MainViewPagerAdapter;
import co.pridevia.cooking.com.activity.AdDetailActivity;
import co.pridevia.cooking.com.activity.MapDialogActivity;
import co.pridevia.cooking.com.model.AdsListModel;
import co.pridevia.cooking.com.mvp.list.ClinicListActivity;
import co.pridevia.cooking.com.mvp.list.MainListAdapter;
import co.pridevia.cooking.data.ApiClient;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21-J23: the business tab, the business list and the business detail, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void j21_businessTabShowsCategoriesAndASubCategoryOpensItsList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = businessTab(main);
        // the server's first ("all") and third categories trade places
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("شیرینی و نان", text(grid, 0, R.id.iranSansTextView));
        assertEquals("همه", text(grid, 2, R.id.iranSansTextView));
        row(grid, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView subs = dialog.findViewById(R.id.rv_catDialog_subCats);
        StandIn.waitUntil("sub-categories", () -> subs.findViewHolderForAdapterPosition(2) != null);
        assertEquals("نانوایی", text(subs, 2, R.id.iranSansTextView));
        row(subs, 2).performClick();
        assertFalse(dialog.isShowing());
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals("22", list.getStringExtra("ID"));
        assertEquals(Arrays.asList("نانوایی سنگک محله"), titles(Robolectric.buildActivity(ClinicListActivity.class, list).setup().get(), null));
    }

    @Test
    public void j22_businessSearchListsTheMatchesPageByPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        businessTab(main);
        main.findViewById(R.id.iiv_toolbar_search).performClick();
        EditText field = main.findViewById(R.id.et_toolbar_search);
        field.setText("کافه");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ClinicListActivity list = Robolectric.buildActivity(ClinicListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("کافه دارچین", "کافه کتاب"), titles(list, null));
        assertEquals("کافه", ((TextView) list.findViewById(R.id.tv_list_search)).getText().toString());
        // the loading row asked for the next page, which is empty, so paging ended there
        assertEquals(1, server.requestCount(adsPath("0", "", "", 2, "کافه", "")));
        // no match: the not-found view
        assertEquals(Arrays.asList(), titles(list, () -> search(list, "zzz")));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_list_noItem).getVisibility());
        // failure: the retry icon, which reloads
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:1/");
        search(list, "کافه");
        View retry = list.findViewById(R.id.iv_main_refresh);
        StandIn.waitUntil("retry icon", () -> retry.getVisibility() == View.VISIBLE);
        System.setProperty(ApiClient.SERVER_PROPERTY, server.getBaseUrl());
        assertEquals(2, titles(list, retry::performClick).size());
        assertEquals(View.GONE, list.findViewById(R.id.tv_list_noItem).getVisibility());
    }

    @Test
    public void j23_listRowOpensTheBusinessDetail() {
        ClinicListActivity list = openList("11", "رستوران ایرانی");
        assertEquals(Arrays.asList("رستوران شب های تهران", "رستوران سنتی سفره خانه"), titles(list, null));
        Intent intent = clickStarts(list, row(list.findViewById(R.id.rv_clinic_list), 0));
        assertEquals(1, intent.getIntExtra("ID", 0));
        AdDetailActivity ad = openDetail(intent);
        assertEquals("رستوران شب های تهران", text(ad, R.id.tv_title));
        assertEquals("15%", text(ad, R.id.tv_discount));
        assertEquals("طعم خوب، خاطره خوب", text(ad, R.id.tv_shoar));
        assertEquals("تهران، خیابان شریعتی، پلاک 11", text(ad, R.id.tv_address));
        assertEquals(View.GONE, ad.findViewById(R.id.bt_showMore).getVisibility());
        assertEquals(4, count(ad, R.id.recyclerView_call));
        assertEquals(5, count(ad, R.id.recyclerView_emkanat));
        assertEquals(7, count(ad, R.id.recyclerView_work));
        assertEquals(4, count(ad, R.id.recyclerView_rates));
        assertEquals(2, count(ad, R.id.recyclerView_related));
        assertEquals(1, count(ad, R.id.recyclerView_relatedVideos));
        StandIn.waitUntil("gallery", () -> ((ViewPager) ad.findViewById(R.id.images_slider)).getAdapter() != null);
        assertEquals(3, ((ViewPager) ad.findViewById(R.id.images_slider)).getAdapter().getCount());
        assertEquals(View.GONE, ad.findViewById(R.id.cl_toSpecial).getVisibility());
        // phones: a row dials its number, "call" picks one of the four, "sms" texts the mobile
        assertEquals("tel:02188001122", clickStarts(ad, row(ad.findViewById(R.id.recyclerView_call), 0)).getDataString());
        ad.findViewById(R.id.cl_call_call).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, picker.getListView().getAdapter().getCount());
        assertEquals("tel:09121110001", started(ad, () -> picker.getListView().performItemClick(null, 3, 3)).getDataString());
        assertEquals("sms:09121110001", clickStarts(ad, ad.findViewById(R.id.cl_call_sms)).getDataString());
        String shared = clickStarts(ad, ad.findViewById(R.id.ic_share)).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("رستوران شب های تهران") && shared.endsWith("http://ads.example/ad/1"));
        assertEquals("https://ads.example/site/1", clickStarts(ad, ad.findViewById(R.id.tv_showWebsite)).getDataString());
        assertEquals("https://instagram.com/ad1", clickStarts(ad, ad.findViewById(R.id.tv_showInsta)).getDataString());
        assertEquals("https://t.me/ad1", clickStarts(ad, ad.findViewById(R.id.tv_showTlg)).getDataString());
        assertEquals("https://ads.example/catalog1.pdf", clickStarts(ad, ad.findViewById(R.id.tv_showCatal)).getDataString());
        assertEquals("google.navigation:q=35.759,51.412", clickStarts(ad, ad.findViewById(R.id.tv_showDirection)).getDataString());
        // the map: marker and camera on the ad; the overlay opens the full map with lat, lng and name
        assertEquals(View.VISIBLE, ad.findViewById(R.id.cl_map).getVisibility());
        List<String> map = new ArrayList<>();
        ad.onMapReady(fakeMap(map));
        assertEquals(Arrays.asList("camera lat/lng: (35.759,51.412) 15.0", "marker lat/lng: (35.759,51.412) رستوران شب های تهران"), map);
        Intent full = clickStarts(ad, ad.findViewById(R.id.iv_transparent));
        assertEquals(MapDialogActivity.class.getName(), full.getComponent().getClassName());
        MapDialogActivity mapDialog = Robolectric.buildActivity(MapDialogActivity.class, full).setup().get();
        map.clear();
        mapDialog.onMapReady(fakeMap(map));
        assertEquals(Arrays.asList("marker lat/lng: (35.759,51.412) رستوران شب های تهران", "camera lat/lng: (35.759,51.412) 15.0"), map);
    }

    // ---- helpers, shared with BusinessRulesTest ----

    /** Waits for the splash, selects the business tab and returns its category grid once filled. */
    static RecyclerView businessTab(MainActivity main) {
        View splash = main.findViewById(R.id.splash);
        StandIn.waitUntil("splash to hide", () -> splash.getVisibility() == View.GONE);
        ((TabLayout) main.findViewById(R.id.tabLayout_main)).getTabAt(Options.Companion.getIrTabsSize() - 2).select();
        ViewPager pager = main.findViewById(R.id.vp_main);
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

    static AdDetailActivity openDetail(Intent intent) {
        AdDetailActivity ad = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
        StandIn.waitUntil("detail", () -> ad.findViewById(R.id.cl_anim).getVisibility() == View.GONE);
        return ad;
    }

    /** Runs action (if any), waits for a new list whose paging ended, and returns its titles. */
    static List<String> titles(ClinicListActivity list, Runnable action) {
        RecyclerView rows = list.findViewById(R.id.rv_clinic_list);
        Object before = action == null ? null : rows.getAdapter();
        if (action != null) action.run();
        StandIn.waitUntil("list", () -> rows.getAdapter() != null && rows.getAdapter() != before
                && ((MainListAdapter) rows.getAdapter()).getEnded() && rows.getAlpha() == 1f);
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

    static String adsPath(String cat, String lat, String lng, int page, String keyword, String discount) throws Exception {
        return Options.Companion.getComListUrl(cat, lat, lng, page, URLEncoder.encode(keyword, "UTF-8"), discount)
                .substring("https://portal.example".length());
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int count(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    static Intent clickStarts(Activity activity, View view) {
        return started(activity, view::performClick);
    }

    static Intent started(Activity activity, Runnable click) {
        click.run();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A GoogleMap over a stand-in delegate that notes each camera move and marker in calls. */
    static GoogleMap fakeMap(List<String> calls) {
        CameraUpdateFactory.zza(stand(ICameraUpdateFactoryDelegate.class, calls));
        return new GoogleMap(stand(IGoogleMapDelegate.class, calls));
    }

    @SuppressWarnings("unchecked")
    private static <T> T stand(Class<T> type, List<String> calls) {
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
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        });
    }
}
