package co.pridevia.cooking;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.pridevia.cooking.stub.StubServer;
import co.pridevia.cooking.ui.main.MainActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startShowsTabsFromTheServerAndTheFirstRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.splash);
        StandIn.waitUntil("splash to hide", () -> splash.getVisibility() == View.GONE);
        TabLayout tabs = activity.findViewById(R.id.tabLayout_main);
        ViewPager pager = activity.findViewById(R.id.vp_main);
        StandIn.waitUntil("first rows", () -> {
            RecyclerView list = pager.findViewById(R.id.rv_main_news);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
        });
        System.out.println("tabs " + tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("tab " + tabs.getTabAt(i).getText());
        assertEquals(8, tabs.getTabCount());
    }
}
