/*
 * Robolectric tests for the edge rules behind the business-ad flows, each run against a fresh
 * StubServer. They cover the once-a-day comment limit across months, a rate form with no ratings,
 * and how reserveType chooses the reservation kind. They also cover each step of the phone-code
 * login, failing requests that end in a network notice, category search after backing out of a
 * subcategory, and a deleted licence left out of a sent ad. They reuse the helpers of
 * BusinessActionsJobsTest and BusinessDirectoryTest. Results are read back from the server through
 * received, requestCount and issuedCode.
 */
package co.pridevia.cooking.com;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.pridevia.cooking.Options;
import co.pridevia.cooking.R;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.com.activity.AdDetailActivity;
import co.pridevia.cooking.com.activity.AdRateActivity;
import co.pridevia.cooking.com.activity.CommentsActivity;
import co.pridevia.cooking.com.activity.PostCommentActivity;
import co.pridevia.cooking.com.adapter.CatsAllAdapter;
import co.pridevia.cooking.com.mvp.add_ad.AddAdActivity;
import co.pridevia.cooking.data.ApiClient;
import co.pridevia.cooking.stub.StubServer;

import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static co.pridevia.cooking.com.BusinessActionsJobsTest.clickRow;
import static co.pridevia.cooking.com.BusinessActionsJobsTest.login;
import static co.pridevia.cooking.com.BusinessActionsJobsTest.openAd;
import static co.pridevia.cooking.com.BusinessActionsJobsTest.pickImage;
import static co.pridevia.cooking.com.BusinessActionsJobsTest.shown;
import static co.pridevia.cooking.com.BusinessActionsJobsTest.toast;
import static co.pridevia.cooking.com.BusinessActionsJobsTest.type;
import static co.pridevia.cooking.com.BusinessDirectoryTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules J24–J27 rest on (the jobs themselves: BusinessActionsJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class BusinessActionsRulesTest {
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
    public void aCommentOnTheSameDayOfAnEarlierMonthIsAllowed() {
        // "c" + id holds the day of the last comment; only today's refuses (J24).
        Calendar lastMonth = Calendar.getInstance();
        // Same day of month, one month earlier: the test expects this not to count as today.
        lastMonth.add(Calendar.MONTH, -1);
        // The value is stored with PostCommentActivity's commentDay, so it has that function's
        // format, and key c4 belongs to ad 4.
        Hawk.put("c4", PostCommentActivity.Companion.commentDay(lastMonth));
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, new Intent().putExtra("ID", 4)).setup().get();
        comments.findViewById(R.id.tv_addComment).performClick();
        // The comment screen must open and receive the ad id under the lower-case key "id".
        assertEquals(4, shadowOf(comments).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void noRatedBarSendsNothing() {
        AdRateActivity rate = Robolectric.buildActivity(AdRateActivity.class, new Intent().putExtra("id", 1)).setup().get();
        rate.findViewById(R.id.bt_send).performClick();
        assertEquals("برای ثبت امتیازات می بایست حداقل به یک مورد امتیاز دهید.", toast());
        // Ad 1 gets no r1 key and the rate path receives no request.
        assertFalse(Hawk.contains("r1"));
        assertEquals(0, server.requestCount("/service/ad/rate"));
    }

    @Test
    public void reservationUrlByReserveType() {
        AdDetailActivity detail = openAd(1);
        // Calls requestReserve directly once per type, without the form, so five bodies are
        // expected.
        for (int type : new int[]{2, 5, 8, 9, 10}) detail.requestReserve("علی", "09121234567", "1404/1/5 , 9:5", type, 0);
        StandIn.waitUntil("the reservations", () -> server.received("reservation").size() == 5);
        Map<Object, Object> kinds = new HashMap<>();
        // Keys the recorded kinds by reserveType. All five types differ, so no entry is
        // overwritten.
        server.received("reservation").forEach(r -> kinds.put(r.get("reserveType"), r.get("kind")));
        // Types 8 and 9 both map to freeConsultation.
        assertEquals(Map.of("2", "meeting", "5", "reserve", "8", "freeConsultation", "9", "freeConsultation", "10", "brideVisit"), kinds);
    }

    @Test
    public void loginSteps() {
        AddAdActivity add = Robolectric.buildActivity(AddAdActivity.class).setup().get();
        add.findViewById(R.id.bt_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.bt_send_num);
        // A number starting 08 is refused with a toast. The later requestCount of exactly 1 shows
        // this press sent nothing.
        type(dialog, R.id.et_num, "08123456789");
        button.performClick();
        assertEquals("لطفا شماره موبایل خود را بصورت کامل و صحیح وارد نمایید", toast());
        // Twelve digits pass the app's check; the server answers status 1 and the phone step stays.
        type(dialog, R.id.et_num, "091234567890");
        button.performClick();
        // Exactly one login request and the button enabled again together mark the answer as
        // handled.
        StandIn.waitUntil("the answer", () -> server.requestCount("/services/account/login") == 1 && button.isEnabled());
        assertEquals("دریافت رمز عبور", button.getText().toString());

        String phone = "09121234567";
        type(dialog, R.id.et_num, phone);
        button.performClick();
        StandIn.waitUntil("the code step", () -> "بررسی رمز عبور".contentEquals(button.getText()));
        // Three digits fail the four-digit check with a toast.
        type(dialog, R.id.et_num, "123");
        button.performClick();
        assertEquals("لطفا رمز چهار رقمی دریافتی را بصورت کامل وارد نمایید", toast());
        String code = server.issuedCode(phone);
        // Changes only the first digit (1 becomes 2, anything else becomes 1), which gives a wrong
        // code of the same length. For example, 4821 becomes 1821.
        type(dialog, R.id.et_num, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        button.performClick();
        StandIn.waitUntil("the refusal", () -> "رمز نامعتبر است".equals(toast()));
        // The refused code leaves the user logged out.
        assertFalse(Options.Companion.isLoggedIn());
        type(dialog, R.id.et_num, code);
        button.performClick();
        // Status 0 logs in; the user has no ad yet, so the form opens.
        StandIn.waitUntil("the form", () -> !dialog.isShowing() && shown(add.findViewById(R.id.nested)));
        assertTrue(Options.Companion.isLoggedIn());
        assertEquals(32, Options.Companion.getUserToken().length());
    }

    @Test
    public void aFailingCommentIsResentAFewTimesThenReported() {
        // The activity is built before the property changes, so every send from it goes to port 1
        // on loopback, where nothing listens.
        PostCommentActivity post = Robolectric.buildActivity(PostCommentActivity.class, new Intent().putExtra("id", 1)).setup().get();
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:1/");
        type(post, R.id.et_msg, "سلام");
        post.findViewById(R.id.bt_send_cm).performClick();
        StandIn.waitUntil("the notice", () -> "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید".equals(toast()));
        // After the notice the send button is enabled again, so the comment can be sent once more.
        assertTrue(post.findViewById(R.id.bt_send_cm).isEnabled());
    }

    @Test
    public void anAdThatCannotLoadIsAskedForAFewTimesThenReported() {
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:1/");
        // With the server unreachable, loading ad 1 must end in the same network notice.
        Robolectric.buildActivity(AdDetailActivity.class, new Intent().putExtra("ID", 1)).setup();
        StandIn.waitUntil("the notice", () -> "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید".equals(toast()));
    }

    @Test
    public void catSearchBackOnTheMainListFiltersMainCategories() {
        startApp();
        AddAdActivity add = Robolectric.buildActivity(AddAdActivity.class).setup().get();
        add.findViewById(R.id.cl_cat).performClick();
        Dialog cats = ShadowDialog.getLatestDialog();
        // Opens a subcategory list and closes back to the main list before searching. The list
        // must then use CatsAllAdapter and show one match for the query.
        clickRow(cats, 0);
        cats.findViewById(R.id.ic_close_catDialog).performClick();
        type(cats, R.id.et_searchCat, "نان");
        RecyclerView list = cats.findViewById(R.id.recyclerView_cats);
        assertTrue(list.getAdapter() instanceof CatsAllAdapter);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDeletedLicenceIsNotSent() throws IOException {
        startApp();
        AddAdActivity add = Robolectric.buildActivity(AddAdActivity.class).setup().get();
        login(add, server, "09121234567");
        add.findViewById(R.id.cl_cat).performClick();
        clickRow(ShadowDialog.getLatestDialog(), 0);
        clickRow(ShadowDialog.getLatestDialog(), 0);
        pickImage(add, R.id.bt_choose_image, "ad.png", 300);
        pickImage(add, R.id.bt_choose_license, "licence.png", 200);
        StandIn.waitUntil("the picked licence", () -> shown(add.findViewById(R.id.cl_choosed_license)));
        // Removes the picked licence before sending.
        add.findViewById(R.id.tv_delete_license).performClick();
        // Fills title, detail and address and leaves the phone empty.
        for (int field : new int[]{R.id.et_title, R.id.et_detail, R.id.et_address}) type(add, field, "نان");
        add.findViewById(R.id.tv_send).performClick();
        StandIn.waitUntil("the success view", () -> shown(add.findViewById(R.id.cl_addAdSuccess)));
        // The recorded ad must have no CertificateFileName.
        assertNull(server.received("ad").get(0).get("CertificateFileName"));
    }
}
