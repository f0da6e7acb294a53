/*
 * Robolectric tests that walk a user through the business-ad screens against a StubServer started
 * fresh for each test. They cover reading and posting comments, rating an ad, booking a
 * reservation and a call request, adding an ad after a phone-code login, and the my-ads link. The
 * static helpers open screens the way the app starts them: next reads the intent the previous
 * activity fired and builds that activity. Other helpers fill fields, pick dates and images, and
 * poll with StandIn.waitUntil, and BusinessActionsRulesTest reuses them. Each test checks both
 * what the screen shows and the request bodies the server recorded, read back through received.
 */
package co.pridevia.cooking.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.pridevia.cooking.R;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.com.activity.AdDetailActivity;
import co.pridevia.cooking.com.activity.AdRateActivity;
import co.pridevia.cooking.com.activity.CommentsActivity;
import co.pridevia.cooking.com.activity.PostCommentActivity;
import co.pridevia.cooking.com.mvp.add_ad.AddAdActivity;
import co.pridevia.cooking.data.ApiClient;
import co.pridevia.cooking.stub.StubServer;
import co.pridevia.cooking.ui.main.MainActivity;

import com.google.android.material.tabs.TabLayout;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static co.pridevia.cooking.com.BusinessDirectoryTest.openDetail;
import static co.pridevia.cooking.com.BusinessDirectoryTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24–J28: the business detail's comments, rate, reservation and call form; add an ad; my ads. */
@RunWith(RobolectricTestRunner.class)
public class BusinessActionsJobsTest {
    /**
     * Replaced in setUp for each test. Its received and issuedCode calls are how the tests read
     * what the app sent and which login code was handed out.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears Paper storage and sets the server property before any activity in the test is
        // built.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        // Runs even when the test fails, so no server is left running into the next test.
        server.stop();
    }

    /**
     * Selects the tab by its visible title, not by position. If no title matches, nothing is
     * selected and the wait below fails after its 20-second limit.
     */
    static MainActivity openBusinessTab() {
        MainActivity main = startApp();
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("کسب و کارها".equals(String.valueOf(tabs.getTabAt(i).getText()))) tabs.getTabAt(i).select();
        }
        // The tab counts as open once a view with id cl_addAd is in the activity's view tree.
        StandIn.waitUntil("the business tab", () -> main.findViewById(R.id.cl_addAd) != null);
        return main;
    }

    /** The detail screen of an ad, as a list row opens it after the app's start (see issue 7). */
    static AdDetailActivity openAd(int id) {
        // The app is started first, as in real use, and the detail screen is then built from an
        // explicit intent carrying the ad id under the key "ID".
        startApp();
        return openDetail(new Intent(RuntimeEnvironment.getApplication(), AdDetailActivity.class).putExtra("ID", id));
    }

    /** Opens the screen that from started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is consumed once. If nothing was started, the null intent makes the next line
        // throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the screen with the very intent that was fired, so its extras reach it, and runs
        // it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Object screen, int id, String text) {
        // Dialog and Activity share no findViewById supertype, so the screen is cast by its kind.
        // Any other object throws ClassCastException.
        EditText field = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        field.setText(text);
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the add-ad screen's dialog with the code the stand-in issued. */
    static void login(AddAdActivity add, StubServer server, String phone) {
        add.findViewById(R.id.bt_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.bt_send_num);
        type(dialog, R.id.et_num, phone);
        button.performClick();
        // The button label switching to the code-step text is the sign that the server answered
        // the phone step.
        StandIn.waitUntil("the code step", () -> "بررسی رمز عبور".contentEquals(button.getText()));
        // Types the code the server issued for this phone, so the test needs no fixed code.
        type(dialog, R.id.et_num, server.issuedCode(phone));
        button.performClick();
        // Login counts as done once the dialog has closed and the ad form (nested) is visible.
        StandIn.waitUntil("the form", () -> !dialog.isShowing() && shown(add.findViewById(R.id.nested)));
    }

    /** Sets the number pickers of a Persian date or time picker and presses OK. */
    static void pick(Activity activity, String tag, int... values) {
        // Runs pending main-looper work so the picker's dialog fragment is attached before it is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        // Values go to the pickers in the order the depth-first walk found them. In j26 the date
        // picker gets year, 0, 5 and the time picker 9, 5. Passing more values than there are
        // pickers throws IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) pickers.get(i).setValue(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the effects of the OK callback reach the form before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<NumberPicker> pickers) {
        // The walk is depth-first and pre-order. A NumberPicker is added and not searched further,
        // and a group's children are visited in index order.
        if (view instanceof NumberPicker) pickers.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), pickers);
        }
    }

    /** Answers the image chooser the button opens with a file of size bytes. */
    static void pickImage(Activity activity, int button, String name, int size) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        // Writes size zero bytes, so the file exists with a known length; j27 expects the same 300
        // and 200 back as ImageSize and CertificateSize.
        Files.write(file.toPath(), new byte[size]);
        activity.findViewById(button).performClick();
        // Takes the chooser intent the click started for a result and answers it with RESULT_OK
        // and a file URI, as a picker app would.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The text above a bar of the rate form. */
    static String label(Activity form, int bar) {
        ViewGroup group = (ViewGroup) form.findViewById(bar).getParent();
        // Assumes the label is the sibling directly before the bar in the same parent. A bar at
        // index 0 would give index -1 and throw.
        return ((TextView) group.getChildAt(group.indexOfChild(form.findViewById(bar)) - 1)).getText().toString();
    }

    static void clickRow(Dialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.recyclerView_cats);
        // A row has a view holder only after the list is laid out, so the click waits until one
        // exists at that position.
        StandIn.waitUntil("the row", () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.base).performClick();
    }

    @Test
    public void j24CommentsWithRepliesAndOneCommentADay() {
        AdDetailActivity detail = openAd(1);
        detail.findViewById(R.id.tv_comments).performClick();
        CommentsActivity comments = next(detail, CommentsActivity.class);
        RecyclerView list = comments.findViewById(R.id.recyclerView_cm);
        // Waiting for the holder at position 1 means at least two comment rows are laid out, and
        // row 1 is the older comment checked below.
        StandIn.waitUntil("the comments", () -> list.findViewHolderForAdapterPosition(1) != null);
        View older = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("غذاها عالی بود", ((TextView) older.findViewById(R.id.tv_msg)).getText().toString());
        // The older comment carries one nested reply row in its child list.
        assertEquals(1, ((RecyclerView) older.findViewById(R.id.recyclerView_child)).getAdapter().getItemCount());

        comments.findViewById(R.id.tv_addComment).performClick();
        PostCommentActivity post = next(comments, PostCommentActivity.class);
        type(post, R.id.et_name, "نیما");
        type(post, R.id.et_msg, "خیلی خوشمزه بود");
        post.findViewById(R.id.bt_send_cm).performClick();
        StandIn.waitUntil("the thank-you view", () -> shown(post.findViewById(R.id.cl_success)));
        // The first body recorded under adComment must carry ad id 1 from openAd(1) and the
        // message that was typed.
        Map<String, Object> sent = server.received("adComment").get(0);
        assertEquals(1, sent.get("adId"));
        assertEquals("خیلی خوشمزه بود", sent.get("msg"));

        // A second try on the same day must only raise the toast below.
        comments.findViewById(R.id.tv_addComment).performClick();
        assertEquals("امکان ارسال بیش از 1 نظر در روز برای این آگهی وجود ندارد.", toast());
        // next() already consumed the first started intent, so null here shows the click opened no
        // new PostCommentActivity.
        assertNull(shadowOf(comments).getNextStartedActivity());
    }

    @Test
    public void j25RateOnce() {
        AdDetailActivity detail = openAd(1);
        detail.findViewById(R.id.tv_addRate).performClick();
        AdRateActivity rate = next(detail, AdRateActivity.class);
        ((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(3);
        ((RatingBar) rate.findViewById(R.id.ratingBar3)).setRating(5);
        // Only bars 1 and 3 get a rating; the others stay unrated.
        rate.findViewById(R.id.bt_send).performClick();
        StandIn.waitUntil("the thank-you view", () -> shown(rate.findViewById(R.id.cl2)));
        assertEquals(View.GONE, rate.findViewById(R.id.cl).getVisibility());
        // ratingBar1 is type 4 and ratingBar3 type 2; unrated bars are left out.
        List<Map<String, Object>> rates = server.received("rate");
        assertEquals(2, rates.size());
        // The order of the two bodies matters: the first must be bar 1's and the second bar 3's,
        // or the list equality fails.
        assertEquals(List.of(4, 3, 2, 5), List.of(rates.get(0).get("type"), rates.get(0).get("rate"),
                rates.get(1).get("type"), rates.get(1).get("rate")));
        // Each vote shows in the detail under the title its bar's label names (ad 1 had 3 and 1 votes).
        AdDetailActivity again = openAd(1);
        RecyclerView titles = again.findViewById(R.id.recyclerView_rates);
        // Waits for position 3 so that all four rating rows read by the loop (positions 0 to 3)
        // exist.
        StandIn.waitUntil("the rates", () -> titles.findViewHolderForAdapterPosition(3) != null);
        List<String> votes = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = titles.findViewHolderForAdapterPosition(i).itemView;
            String title = ((TextView) row.findViewById(R.id.tv_itemRating_title)).getText().toString();
            String count = ((TextView) row.findViewById(R.id.tv_itemRating_count)).getText().toString();
            // Rows are matched by the prefix of the label read from the earlier rate form, which
            // the test still holds. The expected counts follow as 3 + 1 = (4) for bar 1 and 1 + 1
            // = (2) for bar 3.
            if (title.startsWith(label(rate, R.id.ratingBar1))) votes.add("1:" + count);
            if (title.startsWith(label(rate, R.id.ratingBar3))) votes.add("3:" + count);
        }
        assertEquals(List.of("1:(4)", "3:(2)"), votes);

        // The first detail screen must now refuse a second rating with a toast and start nothing.
        detail.findViewById(R.id.tv_addRate).performClick();
        assertEquals("شما قبلا به این کسب و کار امتیاز داده اید", toast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void j26ReserveAndCallRequest() {
        AdDetailActivity detail = openAd(1);
        TextView reserve = detail.findViewById(R.id.tv_reserve);
        assertEquals("رزرو آنلاین", reserve.getText().toString());
        reserve.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.view_reserve_goToDate).performClick();
        // Uses the next Persian year, so the picked date is in the future whatever today's date
        // is.
        int year = new PersianCalendar().getPersianYear() + 1;
        // Month index 0 shows as 1 in the text, giving year/1/5. The time 9 and 5 shows unpadded
        // as 9:5.
        pick(detail, "Datepickerdialog", year, 0, 5);
        pick(detail, "Timepickerdialog", 9, 5);
        assertEquals(year + "/1/5 , 9:5", ((TextView) form.findViewById(R.id.et_reserve_date)).getText().toString());
        type(form, R.id.et_reserve_name, "علی");
        type(form, R.id.et_reserve_phone, "0912");
        form.findViewById(R.id.bt_reserve_send).performClick();
        // A four-digit phone is refused. The body read below must hold the full phone, so this
        // press must record nothing.
        assertEquals("لطفا نام و شماره تماس خود را کامل نمایید", toast());
        type(form, R.id.et_reserve_phone, "09121234567");
        form.findViewById(R.id.bt_reserve_send).performClick();
        // The success view is checked at once, without waiting, while the recorded body is awaited
        // separately below.
        assertTrue(shown(form.findViewById(R.id.cl_reserve_ok)));
        StandIn.waitUntil("the reservation", () -> server.received("reservation").size() == 1);
        Map<String, Object> sent = server.received("reservation").get(0);
        // Ad 1 books with reserveType "3" and kind "reserve", and the date is sent exactly as the
        // form displays it.
        assertEquals(List.of("reserve", "3", year + "/1/5 , 9:5", "علی", "09121234567"),
                List.of(sent.get("kind"), sent.get("reserveType"), sent.get("date"), sent.get("name"), sent.get("phone")));

        detail.findViewById(R.id.tv_callForm).performClick();
        // Pressing the call-form control shows a hint view; the call dialog is opened by clicking
        // comment_box.
        assertTrue(shown(detail.findViewById(R.id.addCommentHint)));
        detail.findViewById(R.id.comment_box).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        type(call, R.id.et_name_form, "علی");
        type(call, R.id.et_phone, "09121234567");
        call.findViewById(R.id.bt_send_form).performClick();
        assertTrue(shown(call.findViewById(R.id.cl_ok)));
        StandIn.waitUntil("the call request", () -> server.received("callRequest").size() == 1);
        assertEquals("09121234567", server.received("callRequest").get(0).get("phone"));
    }

    @Test
    public void j27AddAnAdAfterPhoneLogin() throws IOException {
        MainActivity main = openBusinessTab();
        main.findViewById(R.id.cl_addAd).performClick();
        AddAdActivity add = next(main, AddAdActivity.class);
        // While logged out, the add-ad screen shows the login prompt first.
        StandIn.waitUntil("the login prompt", () -> shown(add.findViewById(R.id.cl_plzLogin)));
        login(add, server, "09121234567");

        add.findViewById(R.id.cl_cat).performClick();
        Dialog cats = ShadowDialog.getLatestDialog();
        // The first click picks the top-level category and the second the first subcategory in the
        // same dialog. This gives the two-level path asserted below and GroupId "11" in the sent
        // ad.
        clickRow(cats, 0);
        clickRow(cats, 0);
        assertEquals("رستوران ها > رستوران ایرانی", ((TextView) add.findViewById(R.id.tv_choose_cat)).getText().toString());
        pickImage(add, R.id.bt_choose_image, "ad.png", 300);
        pickImage(add, R.id.bt_choose_license, "licence.png", 200);
        type(add, R.id.et_title, "نانوایی بربری");
        type(add, R.id.et_detail, "نان تازه");
        type(add, R.id.et_address, "تهران");
        type(add, R.id.et_phone, "02112345678");
        // Waits for the licence preview before sending, so both picked files are part of the form.
        StandIn.waitUntil("the picked images", () -> shown(add.findViewById(R.id.cl_choosed_license)));
        add.findViewById(R.id.tv_send).performClick();
        StandIn.waitUntil("the success view", () -> shown(add.findViewById(R.id.cl_addAdSuccess)));

        Map<String, Object> ad = server.received("ad").get(0);
        // GroupId is recorded as a string while the two sizes are recorded as numbers.
        assertEquals(List.of("نانوایی بربری", "11", "نان تازه", "تهران", "02112345678", "ad.png", 300, "licence.png", 200),
                List.of(ad.get("Title"), ad.get("GroupId"), ad.get("Description"), ad.get("Address"), ad.get("Phone"),
                        ad.get("ImageFileName"), ad.get("ImageSize"), ad.get("CertificateFileName"), ad.get("CertificateSize")));
        // The token saved at login must be 32 characters long.
        assertEquals(32, ad.get("UserToken").toString().length());
        // The user's ad count is now 1, so the add-ad screen refuses a second ad.
        AddAdActivity again = Robolectric.buildActivity(AddAdActivity.class).setup().get();
        // A newly built AddAdActivity, not the one already open, must show the no-permission view.
        StandIn.waitUntil("the no-permission view", () -> shown(again.findViewById(R.id.tv_noPer)));
    }

    @Test
    public void j28MyAds() {
        MainActivity main = openBusinessTab();
        // My ads while logged out opens the add-ad screen, where the test logs in.
        main.findViewById(R.id.cl_myAds).performClick();
        AddAdActivity add = next(main, AddAdActivity.class);
        login(add, server, "09127654321");

        main.findViewById(R.id.cl_myAds).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // receives it.
        StandIn.waitUntil("the login link", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://portal.example/login/"));

        // Points the app at port 1 on loopback, where nothing listens, so the next request fails
        // and the no-connection toast is expected.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:1/");
        main.findViewById(R.id.cl_myAds).performClick();
        StandIn.waitUntil("the toast", () -> "عدم ارتباط با سرور".equals(toast()));
    }
}
