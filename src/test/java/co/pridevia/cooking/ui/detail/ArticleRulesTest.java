/*
 * Checks the article rules under Robolectric. DetailActivity.editBody rewrites article HTML and
 * fills the activity's image list. Options.getBody wraps a body in a styled page whose font and
 * colours follow stored settings. DetailPresenterImp moves a list URL on by one page, the font
 * dialog holds the size between 8 and 22, and the three favourite lists gain and lose entries
 * together. setUp resets storage before each test, but within a test every getBody reads whatever
 * settings the earlier calls stored, so the order of calls matters.
 */
package co.pridevia.cooking.ui.detail;

import co.pridevia.cooking.Options;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.R;
import co.pridevia.cooking.data.model.news.NewsBodyModel;
import co.pridevia.cooking.data.model.news.NewsItemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the article jobs rest on: body editing and rendering, paging, font size bounds, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest {
    /**
     * The Kotlin companion object as reached from Java; its methods read and write the shared
     * stored settings that setUp resets.
     */
    private static final Options.Companion OPTIONS = Options.Companion;

    @Before
    public void setUp() throws Exception {
        // Clears stored settings and favourites, so each test starts from the defaults the
        // assertions expect, such as 14px text in day mode.
        StandIn.freshStorage();
    }

    /**
     * Builds a body whose id "7", timestamp 20240102030405 and seventh argument "12" are fixed,
     * with a title full of HTML-special characters; only the html differs between calls.
     */
    private static NewsBodyModel body(String html) {
        return new NewsBodyModel("7", "A<b>&\"'", "20240102030405", html, "15", "3", "12", "0");
    }

    @Test
    public void editBodyTagsImagesOrPutsThePlayerImageAtTheVideo() {
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class).setup().get();
        // Each distinct .jpg src gets an onClick carrying its index in the image list. A repeated
        // src reuses its first index, so the third img (a.jpg again) gets '0' and the list stays
        // two long.
        String images = d.editBody(body("<img src=\"http://x/a.jpg\"><p>t</p><img src=\"http://x/b.jpg\"><img src=\"http://x/a.jpg\">")).getBody();
        assertEquals(Arrays.asList("http://x/a.jpg", "http://x/b.jpg"), d.getImageList());
        assertEquals("<img src=\"http://x/a.jpg\" onClick=\"showImage('0')\" ><p>t</p><img src=\"http://x/b.jpg\" onClick=\"showImage('1')\" >"
                + "<img src=\"http://x/a.jpg\" onClick=\"showImage('0')\" >", images);
        // A .png is left as it was and not listed, so b.jpg becomes index 0. The list is rebuilt
        // on every call rather than appended to.
        assertEquals("<img src=\"http://x/a.png\"><img src=\"http://x/b.jpg\" onClick=\"showImage('0')\" >",
                d.editBody(body("<img src=\"http://x/a.png\"><img src=\"http://x/b.jpg\">")).getBody());
        assertEquals(Collections.singletonList("http://x/b.jpg"), d.getImageList());

        String player = "<img src=\"file:///android_res/drawable/player_test.png\" onClick=\"showVideo('http://x/v.mp4')\" width=\"600\" height=\"431\"/>";
        // A {$sepehr_code_7} marker is replaced by the player image linked to the body's .mp4
        // anchor. In that case no img is tagged, and the image list is emptied.
        assertEquals("<img src=\"http://x/a.jpg\"><p>" + player + "</p><a href=\"http://x/v.mp4\">v</a>",
                d.editBody(body("<img src=\"http://x/a.jpg\"><p>{$sepehr_code_7}</p><a href=\"http://x/v.mp4\">v</a>")).getBody());
        assertEquals(Collections.emptyList(), d.getImageList());
        // Without a marker, an iframe is swapped for the same player image.
        assertEquals(player + "<a href=\"http://x/v.mp4\">v</a>",
                d.editBody(body("<iframe src=\"http://x/p\"></iframe><a href=\"http://x/v.mp4\">v</a>")).getBody());
        // A null html gives a null model, not an empty page.
        assertNull(d.editBody(body(null)));
    }

    @Test
    public void getBodyEscapesTheHeaderAndFollowsFontAndColours() {
        String day = OPTIONS.getBody(body("<p style=\"color: #800080; padding: 10px\">x</p>"));
        // Default page: the iransans font at 14.0px, black text on white.
        assertTrue(day.contains("font/iransans.ttf\")}* {font-family: MyFont;font-size: 14.0px;  color: #000; background-color: #fff; "));
        // All five special characters of the title come out as entities inside the header element.
        assertTrue(day.contains("<h id='header'>A&lt;b&gt;&amp;&quot;&#39;</h>"));
        // The timestamp 20240102030405 is cut to 2024/01/02 - 03:04; the id and the seventh
        // argument appear beside their labels.
        assertTrue(day.contains("کد خبر : 7</td> <td id='sub'>2024/01/02 - 03:04</td> <td id='sub'>بازدید : 12</td>"));
        // An inline colour #800080 becomes #01bcd5 and padding 10px becomes 0px; the rest of the
        // markup is kept.
        assertTrue(day.contains("<body><p style=\"color: #01bcd5; padding: 0px\">x</p></body>"));

        OPTIONS.setIranyekan();
        OPTIONS.increaseFontSize();
        OPTIONS.setBackgroundColor("#FFE0B2");
        // One increase moves 14.0px to 16.0px, and in day mode a stored background replaces white.
        assertTrue(OPTIONS.getBody(body("")).contains("font/iranyekan.ttf\")}* {font-family: MyFont;font-size: 16.0px;  color: #000; background-color: #FFE0B2; "));
        OPTIONS.setDayMode(false);
        // Night mode ignores the stored background and uses white text on #303030.
        assertTrue(OPTIONS.getBody(body("")).contains("color: #fff; background-color: #303030; "));
        // Storing #303030, the night colour, as the background and then returning to day mode
        // gives a white background again.
        OPTIONS.setBackgroundColor("#303030");
        OPTIONS.setDayMode(true);
        assertTrue(OPTIONS.getBody(body("")).contains("color: #000; background-color: #fff; "));
        // A null seventh argument makes getBody return an empty string instead of a page.
        assertEquals("", OPTIONS.getBody(new NewsBodyModel("7", "t", "20240102030405", "", "15", "3", null, "0")));
    }

    @Test
    public void nextPageUrlAdvancesThePageInBothForms() throws Exception {
        // The proxy implements both DetailView and DetailModel and answers every call with null,
        // so the presenter can be built with nothing behind it.
        Object none = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DetailView.class, DetailModel.class}, (p, m, a) -> null);
        DetailPresenterImp presenter = new DetailPresenterImp(RuntimeEnvironment.getApplication(), (DetailView) none, (DetailModel) none);
        // newsPageUrl and createNextPageUrl are private; reflection sets the URL and advances it
        // directly.
        Field url = DetailPresenterImp.class.getDeclaredField("newsPageUrl");
        url.setAccessible(true);
        Method next = DetailPresenterImp.class.getDeclaredMethod("createNextPageUrl");
        next.setAccessible(true);
        url.set(presenter, OPTIONS.getNewsListUrl(Options.SortType.MOST_VIEWS, "3", 9));
        next.invoke(presenter);
        // Query form: page=9 becomes page=10, and the other parameters are kept.
        assertEquals("most/special/visited?service_id=15&cat_id=3&page=10", url.get(presenter));
        url.set(presenter, OPTIONS.getNewsListUrl(Options.SortType.MOST_NEWS, "0", 1));
        next.invoke(presenter);
        // Path form: the last segment 1 becomes 2.
        assertEquals("news/service/special/15/2", url.get(presenter));
    }

    @Test
    public void fontSizeStaysBetween8And22() {
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class).setup().get();
        // Opens the settings dialog and then the font-size dialog from the toolbar, as a user
        // would.
        d.findViewById(R.id.iiv_toolbar_setting).performClick();
        d.getSettingDialog().findViewById(R.id.tv_setting_fontSize).performClick();
        // From 14 in steps of 2, four clicks reach 22 and the fifth is held at the cap.
        for (int i = 0; i < 5; i++) d.getChangeFontSizeDialog().findViewById(R.id.iiv_setting_increaseFontSize).performClick();
        assertEquals(22f, OPTIONS.getFontSize(), 0f);
        // From 22, seven clicks reach 8 and the eighth is held at the floor.
        for (int i = 0; i < 8; i++) d.getChangeFontSizeDialog().findViewById(R.id.iiv_setting_decreaseFontSize).performClick();
        assertEquals(8f, OPTIONS.getFontSize(), 0f);
    }

    @Test
    public void favouritesKeepIdTitleAndDate() {
        // A title containing a slash is stored unchanged; id, title and date go into three
        // parallel lists at the same index.
        OPTIONS.putInFavs(new NewsItemModel("9", "Soup/Stew", "20240101000000", "", "", "", 0));
        assertTrue(OPTIONS.containsInFavs("9"));
        assertEquals(Arrays.asList("9", "Soup/Stew", "20240101000000"),
                Arrays.asList(OPTIONS.getFavIdList().get(0), OPTIONS.getFavTitleList().get(0), OPTIONS.getFavDateList().get(0)));
        // Removing by id, title and date clears the entry from all three lists.
        OPTIONS.removeFromFavs("9", "Soup/Stew", "20240101000000");
        assertFalse(OPTIONS.containsInFavs("9"));
        assertTrue(OPTIONS.getFavTitleList().isEmpty() && OPTIONS.getFavDateList().isEmpty());
    }
}
