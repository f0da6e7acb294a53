/*
 * Robolectric tests that pin the main screen's list behaviour: the URL built for each sort type
 * and category, how FragmentPresenterImp filters later pages and reports an error status, that
 * SearchPresenterImp reports a failure on the main thread, and which row type NewsAdapter gives
 * each position. Web calls are replaced by lambdas that return canned Retrofit responses. The
 * FragmentView fake pushes each delivered id list, or a one-item "failed" list, into a blocking
 * queue. Each test polls that queue with a ten-second timeout, so a callback that arrives on
 * another thread is still awaited.
 */
package co.pridevia.cooking.ui.main;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.pridevia.cooking.Options;
import co.pridevia.cooking.R;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.adapter.NewsAdapter;
import co.pridevia.cooking.data.WebServiceResult;
import co.pridevia.cooking.data.model.news.NewsItemModel;
import co.pridevia.cooking.ui.mainFragment.FragmentPresenterImp;
import co.pridevia.cooking.ui.mainFragment.FragmentView;
import co.pridevia.cooking.ui.search.SearchPresenterImp;
import co.pridevia.cooking.ui.search.SearchView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.widget.Container;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import static co.pridevia.cooking.Options.SortType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the main screen's lists rest on: list URLs, paging, row types. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {
    /**
     * JUnit makes a new instance for each test, so this queue starts empty in every test.
     */
    private final LinkedBlockingQueue<List<String>> delivered = new LinkedBlockingQueue<>();
    private final FragmentView view = new FragmentView() {
        public void isFromCache() {
        }

        public void getNewsListFailed() {
            delivered.add(Collections.singletonList("failed"));
        }

        // Both setNewsList and updateNewsList push only the ids, so a check reads the same shape
        // whether a page was delivered as the first page or as a later one.
        public void setNewsList(ArrayList<NewsItemModel> list, ArrayList<String> ids, Options.SortType s, String url) {
            delivered.add(ids);
        }

        public void updateNewsList(ArrayList<NewsItemModel> list, ArrayList<String> ids, String url) {
            delivered.add(ids);
        }

        public void onLoading() {
        }

        public void onLoaded() {
        }

        public void onFailure() {
        }
    };

    /**
     * Builds an item with title "t" plus the id, the given publish date and title2, and empty or
     * zero values for every other field.
     */
    private static NewsItemModel item(String id, String pdate, String title2) {
        return new NewsItemModel(id, "t" + id, pdate, title2, "", "", 0);
    }

    @Test
    public void newsListUrlBySortAndCategory() {
        Options.Companion o = Options.Companion;
        // With MOST_NEWS, category "0" puts 15 and the page in a service path, and "7" puts the
        // category in the path instead; the other sorts pass the same values as query parameters.
        assertEquals("news/service/special/15/2", o.getNewsListUrl(MOST_NEWS, "0", 2));
        assertEquals("news/cat/special/7/2", o.getNewsListUrl(MOST_NEWS, "7", 2));
        assertEquals("most/special/visited?service_id=15&cat_id=0&page=1", o.getNewsListUrl(MOST_VIEWS, "0", 1));
        assertEquals("most/special/comments?service_id=15&cat_id=7&page=3", o.getNewsListUrl(MOST_COMMENTS, "7", 3));
    }

    @Test
    public void laterNewestFirstPagesDropItemsNotOlderThanTheLastOneShown() throws Exception {
        // Each fake web call takes the next page with remove(0), so the pages are served strictly
        // in call order.
        List<List<NewsItemModel>> pages = new ArrayList<>(Arrays.asList(
                Arrays.asList(item("9", "20240109100000", ""), item("8", "20240108100000", "")),
                Arrays.asList(item("10", "20240110100000", ""), item("8", "20240108100000", ""), item("7", "20240107100000", "")),
                Arrays.asList(item("7", "20240107100000", "")),
                Arrays.asList(item("6", "20240106100000", "")),
                Arrays.asList(item("5", "20240105100000", "")),
                Arrays.asList(item("9", "20240109100000", ""))));
        List<String> urls = new ArrayList<>();
        FragmentPresenterImp presenter = new FragmentPresenterImp(view, (url, sort, c) -> {
            urls.add(url);
            return new WebServiceResult.Success<>(Response.success(new ArrayList<>(pages.remove(0))));
        });
        // Trace: call 0 shows 9 and 8; the page 10, 8, 7 loses 10 (newer) and 8 (same date),
        // leaving 7; the page holding only 7 delivers nothing; then 6. Call 4 starts over under
        // MOST_VIEWS with 5, and its next page keeps 9 although 9 is newer than 5, so the filter
        // applies only to MOST_NEWS.
        String[][] expected = {{"9", "8"}, {"7"}, {}, {"6"}, {"5"}, {"9"}};
        for (int p = 0; p < expected.length; p++) {
            // The first argument is 0 for calls 0 and 4 and 1 for every other call; the sort
            // switches from MOST_NEWS to MOST_VIEWS at call 4.
            presenter.getNewsListPTM(p % 4 == 0 ? 0 : 1, p < 4 ? MOST_NEWS : MOST_VIEWS, "3");
            assertEquals(Arrays.asList(expected[p]), delivered.poll(10, TimeUnit.SECONDS));
        }
        // The fourth call asks for page 4 even though call 2 delivered nothing, so an emptied page
        // still advances the page number.
        assertEquals("news/cat/special/3/4", urls.get(3));
    }

    private static Response<ArrayList<NewsItemModel>> errorStatus() {
        // A 500 response is still wrapped in WebServiceResult.Success, so both presenters must
        // check the HTTP status and not only the wrapper type.
        return Response.error(500, ResponseBody.create(null, ""));
    }

    @Test
    public void newsAndSearchReportAnErrorStatusAsAFailure() throws Exception {
        new FragmentPresenterImp(view, (url, sort, c) -> new WebServiceResult.Success<>(errorStatus())).getNewsListPTM(0, MOST_NEWS, "3");
        assertEquals(Collections.singletonList("failed"), delivered.poll(10, TimeUnit.SECONDS));

        List<Boolean> onUiThread = new ArrayList<>();
        SearchView search = new SearchView() {
            public void setNewsList(ArrayList<NewsItemModel> list, String serviceId) {
            }

            public void updateNewsList(ArrayList<NewsItemModel> list) {
            }

            public void getNewsListFailed() {
                // Records whether the failure callback ran on the main looper, which the assertion
                // below requires.
                onUiThread.add(Looper.myLooper() == Looper.getMainLooper());
            }

            public void notFound() {
            }
        };
        new SearchPresenterImp(search, (url, serviceId, c) -> new WebServiceResult.Success<>(errorStatus())).getNewsList(0, "kw", "3");
        // The callback may come later, so the check waits until one result is recorded before
        // reading it.
        StandIn.waitUntil("search failure", () -> !onUiThread.isEmpty());
        assertTrue(onUiThread.get(0));
    }

    @Test
    public void videoRowWithoutAQuotedPairIsNotPlayed() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(R.style.LightIransans);
        Container list = new Container(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // title2 here is a bare video URL, not a quoted pair, and the test expects that row not to
        // play.
        ArrayList<NewsItemModel> items = new ArrayList<>(Collections.singletonList(item("1", "20240101000000", "https://x/v.mp4")));
        list.setAdapter(new NewsAdapter(a, items, new ArrayList<>(), new FragmentPresenterImp(view, (url, sort, c) -> null), "3", MOST_NEWS, true, false, 14f, ""));
        a.setContentView(list);
        // Running the main looper lets the adapter bind its rows before the view holder is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ToroPlayer) list.findViewHolderForAdapterPosition(1)).isPlaying());
    }

    @Test
    public void rowTypesBySliderLoadingBannerAndTitle2() {
        ArrayList<NewsItemModel> items = new ArrayList<>();
        // title2 cycles through an empty string, a quoted pair of images, a quoted image and video
        // pair, and null, so successive items take different row types.
        String[] title2 = {"", "\"a.jpg,b.jpg\"", "\"t.jpg,v.mp4\"", null};
        for (int i = 0; i < 39; i++) items.add(item("" + i, "20240101000000", title2[i % 4]));
        FragmentPresenterImp presenter = new FragmentPresenterImp(view, (url, sort, c) -> null);
        NewsAdapter news = new NewsAdapter(RuntimeEnvironment.getApplication(), items, new ArrayList<>(), presenter, null, MOST_NEWS, false, false, 14f, "");
        int[] types = {0, 1, 2, 3, 1};
        for (int p = 0; p < types.length; p++) assertEquals(types[p], news.getItemViewType(p));
        // The 39 items give 42 rows, so the adapter adds three rows of its own; the banner at 21
        // and the loading row at 41 are two of them.
        assertEquals(42, news.getItemCount());
        assertEquals(NewsAdapter.Types.BANNER.getType(), news.getItemViewType(21));
        assertEquals(NewsAdapter.Types.PIC.getType(), news.getItemViewType(23));
        assertEquals(NewsAdapter.Types.LOADING.getType(), news.getItemViewType(41));
        NewsAdapter viewed = new NewsAdapter(RuntimeEnvironment.getApplication(), items, new ArrayList<>(), presenter, null, MOST_VIEWS, false, false, 14f, "");
        // The same items under MOST_VIEWS give DEFAULT at position 3, so the row type depends on
        // the sort as well as on title2.
        assertEquals(NewsAdapter.Types.DEFAULT.getType(), viewed.getItemViewType(3));
    }
}
