/*
 * Drives the settings, bug-report and contact screens the way a user reaches them, from the main
 * screen's drawer, against a StubServer that is started fresh for each test. fromDrawer waits for
 * the menu to be filled and the splash to hide, then taps the toolbar menu button and a menu row.
 * It returns the started intent, which the tests replay into their own activity controller.
 * Assertions then check Options.Companion values after row taps, toast texts, intents sent to
 * other apps and the payloads the server received.
 */
package co.pridevia.cooking.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.pridevia.cooking.Options;
import co.pridevia.cooking.R;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.data.ApiClient;
import co.pridevia.cooking.stub.StubServer;
import co.pridevia.cooking.ui.main.MainActivity;
import co.pridevia.cooking.ui.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 settings, J18 bug report, J19 call us: each opened from the drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensJobsTest {
    /**
     * Short alias so that option checks stay on one line.
     */
    private static final Options.Companion O = Options.Companion;
    /**
     * Exact toast text expected when settings are left after a change that recreates the app's
     * screens.
     */
    private static final String RESTART = "\u0628\u0631\u0627\u06cc \u0627\u0639\u0645\u0627\u0644 \u062a\u063a\u06cc\u06cc\u0631\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u0628\u0627\u0632 \u0646\u0645\u0627\u06cc\u06cc\u062f.";
    /**
     * Toast text expected while the bug-report form is incomplete, including when the phone number
     * is too short.
     */
    private static final String FILL = "لطفا موارد بالا را کامل نمایید";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the main screen, then the drawer, and taps menu entry {@code entry}; returns the started intent. */
    private static Intent fromDrawer(int entry) {
        // setup() runs the full lifecycle, but the menu adapter and the splash change later, so
        // the wait is needed before the drawer can be used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        StandIn.waitUntil("drawer menu", () -> menu.getAdapter() != null
                && main.findViewById(R.id.splash).getVisibility() == View.GONE);
        main.findViewById(R.id.iiv_toolbar_menu).performClick();
        // Menu entries start at adapter position 1, so entry 6 is row 7.
        row(menu, entry + 1).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Forcing a measure and layout at 480 by 5000 pixels makes the RecyclerView bind its rows;
     * without a layout pass, findViewHolderForAdapterPosition returns null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks a settings row, then idles the main looper so that posted work, including activity
     * recreation, runs. The row is looked up again from c.get() because the old view may belong to
     * a destroyed activity.
     */
    private static View tap(ActivityController<SettingActivity> c, int position) {
        row(c.get().findViewById(R.id.rv_setting), position).performClick();
        shadowOf(getMainLooper()).idle();
        return row(c.get().findViewById(R.id.rv_setting), position);
    }

    private static boolean checked(View row) {
        return ((Checkable) row.findViewById(R.id.switch_item_setting)).isChecked();
    }

    @Test
    public void settingsRowsChangeOptionsAndLeavingAfterAChangeToastsRestart() {
        // Entry 6 opens SettingActivity. The first controller only turns notifications off (row 2)
        // and leaves, so no toast is shown; a second controller is built from the same intent.
        Intent intent = fromDrawer(6);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Notifications are not a change that needs a restart: leaving shows nothing.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        assertEquals(false, checked(tap(c, 2)));
        assertEquals(false, O.isNotificationEnable());
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        c = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        assertEquals(false, checked(tap(c, 3)));
        assertEquals(false, O.isShowImages());
        // Five increases on row 5 bring the font size to 22, and eight decreases on row 6 bring it
        // to 8. Row 0's label text size follows the option.
        for (int i = 0; i < 5; i++) tap(c, 5);
        assertEquals(22f, O.getFontSize(), 0);
        for (int i = 0; i < 8; i++) tap(c, 6);
        assertEquals(8f, O.getFontSize(), 0);
        assertEquals(8f, ((TextView) row(c.get().findViewById(R.id.rv_setting), 0).findViewById(R.id.tv_item_setting)).getTextSize(), 0.01);
        // Row 7 opens the system app-details screen for this package.
        tap(c, 7);
        Intent details = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:co.pridevia.cooking", details.getDataString());

        // Auto theme, night mode and the font each recreate the screen.
        SettingActivity before = c.get();
        // Turning auto theme on recreates the activity, so c.get() returns a different instance
        // with the auto switch checked.
        View auto = tap(c, 0);
        assertNotSame(before, c.get());
        assertTrue(O.isAutoTheme() && checked(auto));
        boolean day = O.isDayMode();
        // Tapping night mode flips day mode and turns auto theme off. The night switch is checked
        // exactly when day mode was on before the tap, so checked means night is now on.
        View night = tap(c, 1);
        assertEquals(!day, O.isDayMode());
        assertTrue(!O.isAutoTheme() && !checked(row(c.get().findViewById(R.id.rv_setting), 0)));
        assertEquals(day, checked(night));
        before = c.get();
        // Row 4 opens a font dialog; choosing iranyekan stores its file name and recreates the
        // screen.
        tap(c, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting_iranyekan).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("iranyekan.ttf", O.getFontName());
        assertNotSame(before, c.get());

        // Leaving through the toolbar back button after these changes finishes the activity and
        // shows the RESTART toast.
        c.get().findViewById(R.id.iiv_pishkhan_back).performClick();
        assertTrue(c.get().isFinishing());
        assertEquals(RESTART, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bugReportChecksFieldsSendsWithVersionAndShowsThanks() {
        // Entry 8 opens the bug report. Pressing send with the fields empty gives FILL; a
        // description with a seven-digit phone gives FILL again, which is the second toast shown.
        BugReportActivity a = Robolectric.buildActivity(BugReportActivity.class, fromDrawer(8)).setup().get();
        View send = a.findViewById(R.id.bt_send_form);
        EditText phone = a.findViewById(R.id.et_phone);
        send.performClick();
        assertEquals(FILL, ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_desc)).setText("crash on open");
        phone.setText("0912123");
        send.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(FILL, ShadowToast.getTextOfLatestToast());

        // A number with dashes gets the phone-format toast and nothing reaches the server; the
        // wait allows the check to complete after the click.
        phone.setText("0912-123-4567");
        send.performClick();
        StandIn.waitUntil("phone toast", () -> "لطفا شماره تلفن خود را بصورت صحیح وارد نمایید.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received("bugReport").isEmpty());

        ((EditText) a.findViewById(R.id.et_name_form)).setText("Sara");
        phone.setText("09121234567");
        send.performClick();
        StandIn.waitUntil("thank-you view", () -> a.findViewById(R.id.cl_ok).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.container).getVisibility());
        Map<String, Object> sent = server.received("bugReport").get(0);
        assertEquals("Sara", sent.get("name"));
        assertEquals("09121234567", sent.get("phone"));
        // The sent description joins a fixed prefix with the app version, the API level and the
        // typed text, separated by ", \n".
        assertEquals("گزارش خطای اپ آشپزی نسخه 2.4.2, \nAPI 35, \ncrash on open", sent.get("desc"));

        // Sets the server property to loopback port 1, where no server is expected to listen; the
        // test then waits for the connection-error toast from the next send.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:1/");
        send.performClick();
        StandIn.waitUntil("connection toast", () -> "ارتباط دستگاه خود را به اینترنت بررسی کنید".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void callUsRowsDialEachNumberMailAndOpenTheSite() {
        // Entry 10 opens the contact screen. Its three phone rows dial numbers ending in 1, 2 and
        // 3, in that order.
        CallUsActivity a = Robolectric.buildActivity(CallUsActivity.class, fromDrawer(10)).setup().get();
        int[] rows = {R.id.cl_callUs_tahririe, R.id.cl_callUs_fani, R.id.cl_callUs_adv};
        for (int i = 0; i < 3; i++) {
            a.findViewById(rows[i]).performClick();
            Intent dial = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:0210000000" + (i + 1), dial.getDataString());
        }
        a.findViewById(R.id.cl_callUs_email).performClick();
        // The email intent is wrapped in a chooser, so the SENDTO intent is read from its
        // EXTRA_INTENT.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@recipes.example", mail.getData().getSchemeSpecificPart());
        a.findViewById(R.id.cl_callUs_website).performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.recipes.example/", site.getDataString());
    }
}
