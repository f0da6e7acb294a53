/*
 * Drives MyFirebaseMessagingService under Robolectric with data messages built from key/value
 * pairs and checks what it posts through the shadow NotificationManager. deliver builds a message
 * and hands it to a newly set-up service. only() asserts that exactly one notification is showing
 * and returns it, which lets a test prove that later messages posted nothing. When MainActivity is
 * started, the test waits until its tab layout has tabs. tearDown switches notifications back on,
 * because one test turns them off through the drawer and Options keeps that setting between tests.
 */
package co.pridevia.cooking;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import co.pridevia.cooking.stub.StubServer;
import co.pridevia.cooking.ui.detail.DetailActivity;
import co.pridevia.cooking.ui.main.MainActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J29: a data message as Firebase delivers it, its notification, and the tap that opens the article. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own StubServer from StandIn.start, and tearDown stops it.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Paper keeps its first book (and its files) across this class's tests: switch back on.
        if (!Options.Companion.isNotificationEnable()) Options.Companion.toggleEnableNotification();
    }

    /** Hands the message to the service the way FirebaseMessagingService receives it from the system. */
    private static void deliver(String... keysAndValues) {
        // Arguments must come in key, value pairs: deliver("id", "7", "title", "T") adds id=7 and
        // title=T.
        RemoteMessage.Builder message = new RemoteMessage.Builder("App@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        // setupService builds a new service each time, so no state in the service object carries
        // over from one message to the next.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .handleIntent(message.build().toIntent().setAction("com.google.android.c2dm.intent.RECEIVE"));
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /**
     * The count is asserted first, so a second posted notification fails here instead of being
     * silently skipped.
     */
    private static Notification only() {
        assertEquals(1, notifications().size());
        return notifications().getAllNotifications().get(0);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Reads the importance of the channel the notifications use, which is how the test tells a
     * muted message from a normal one.
     */
    private static int channelImportance() {
        return manager().getNotificationChannel("cooking_default_channel").getImportance();
    }

    /**
     * Returns only once the tab layout has at least one tab, so what follows sees a loaded main
     * screen.
     */
    private static MainActivity startWithTabs(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout_main);
        StandIn.waitUntil("tabs", () -> tabs.getTabCount() > 0);
        return activity;
    }

    @Test
    public void messageShowsNotificationWhoseTapOpensTheArticle() {
        // This message has all three keys: alert, id and title.
        deliver("alert", "Saffron rice", "id", "7", "title", "New recipe");
        Notification n = only();
        assertEquals("cooking_default_channel", n.getChannelId());
        assertEquals("New recipe", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Saffron rice", text(n));
        // From O on the sound is the channel's: default importance sounds, low is silent.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channelImportance());

        // The tap targets MainActivity, not the article itself. Starting MainActivity with that
        // intent must then start DetailActivity with ID "7", passed as a String.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = startWithTabs(tap);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("ID"));
    }

    @Test
    public void mutedMessageIsSilentAndIncompleteOneIsDropped() {
        // mute "true" lowers the channel importance to LOW, but the title still shows.
        deliver("alert", "Quiet one", "id", "8", "title", "Muted", "mute", "true");
        assertEquals("Muted", only().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channelImportance());

        // Each of these three messages lacks one of alert, title or id, and none is posted, so
        // only() still finds the muted notification.
        deliver("alert", "No title", "id", "9");
        deliver("alert", "No id", "title", "T");
        deliver("id", "10", "title", "No text");
        assertEquals("Quiet one", text(only()));
    }

    @Test
    public void actionStartingWithHClearsAllAndOtherActionsShowNothing() {
        deliver("alert", "Soup", "id", "1", "title", "T");
        // Even with all three keys, an action that does not start with h, here "x", posts nothing;
        // "hide" then clears the one shown.
        deliver("action", "x", "alert", "Other", "id", "2", "title", "T");
        assertEquals("Soup", text(only()));
        deliver("action", "hide");
        assertEquals(0, notifications().size());
    }

    @Test
    public void notificationsSwitchedOffInTheDrawerDropEveryMessage() {
        // This notification is posted while notifications are still on, so it survives the toggle
        // below.
        deliver("alert", "Soup", "id", "1", "title", "T");
        MainActivity main = startWithTabs(new Intent());
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // The holder for position 2 is null until the drawer list has laid it out, so the click
        // waits for it.
        StandIn.waitUntil("drawer rows", () -> menu.findViewHolderForAdapterPosition(2) != null);
        menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cl_item_menu).performClick();

        // After the toggle, neither a new message nor a hide action has any effect, so "Soup" is
        // still the only notification.
        deliver("alert", "Stew", "id", "2", "title", "T");
        deliver("action", "hide");
        assertEquals("Soup", text(only()));
    }
}
