/*
 * Runs the whole app once under Robolectric against a StubServer. StandIn.start clears Paper's
 * cached books and sets the server property. MainActivity is then built and set up, and
 * StandIn.waitUntil pumps the main looper until the splash is gone and the news list holds more
 * than two rows. The test then prints the tab titles, the selected tab and up to five news rows,
 * and renders the window to a PNG file. The server is stopped in a finally block, so it is stopped
 * even when a wait or assertion fails.
 */
package co.pridevia.cooking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.pridevia.cooking.adapter.NewsAdapter;
import co.pridevia.cooking.data.model.news.NewsItemModel;
import co.pridevia.cooking.stub.StubServer;
import co.pridevia.cooking.ui.main.MainActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server, then the app as Android does (App,
 * then the launcher MainActivity) pointed at it, prints what the main screen shows and writes a
 * screenshot of it to target/main-screen.png. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Must run before the activity is built, so that the server property under
        // ApiClient.SERVER_PROPERTY is already set when the app starts.
        StubServer server = StandIn.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View splash = activity.findViewById(R.id.splash);
            StandIn.waitUntil("the splash to hide", () -> splash.getVisibility() == View.GONE);
            ViewPager pager = activity.findViewById(R.id.vp_main);
            // The news list sits inside a pager page and may not exist yet. The lookup is
            // therefore repeated on every poll, and the poll needs more than two items before rows
            // are read.
            StandIn.waitUntil("the first rows", () -> {
                RecyclerView list = pager.findViewById(R.id.rv_main_news);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
            });
            TabLayout tabs = activity.findViewById(R.id.tabLayout_main);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) titles.append(" | ").append(tabs.getTabAt(i).getText());
            System.out.println("Tabs:" + titles);
            System.out.println("Selected tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
            NewsAdapter adapter = (NewsAdapter) ((RecyclerView) pager.findViewById(R.id.rv_main_news)).getAdapter();
            // Caps the print at five rows: with 3 rows, min(5, 3) gives subList(0, 3), so rows 0
            // to 2 are printed.
            for (NewsItemModel item : adapter.getList().subList(0, Math.min(5, adapter.getList().size()))) {
                System.out.println("  " + item.getTitle() + " — " + item.getSubtitle());
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers
            // on the class. The NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: app/target/main-screen.png");
        } finally {
            server.stop();
        }
    }
}
