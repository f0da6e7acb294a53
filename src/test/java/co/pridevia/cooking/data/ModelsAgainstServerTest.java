/*
 * Exercises each data-layer model class end to end against a StubServer that is started before
 * every test and stopped after it. Kotlin suspend methods are called from Java through the data
 * helper, which blocks on runBlocking and insists on a WebServiceResult.Success before it unwraps
 * the payload. Request URLs come from Options.Companion helpers, and the tests check sizes and
 * record ids in the replies. The add-ad test must chain its steps in order: code request, login,
 * token storage, permission check, ad creation, then a second check. The cache test relies on an
 * online call filling the HTTP cache before the server is stopped.
 */
package co.pridevia.cooking.data;

import android.content.Context;
import android.net.ConnectivityManager;


import co.pridevia.cooking.Options;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.com.model.CheckAddAdModel;
import co.pridevia.cooking.com.model.SendPassModel;
import co.pridevia.cooking.com.model.StatusModel;
import co.pridevia.cooking.com.mvp.add_ad.ModelImp;
import co.pridevia.cooking.data.model.AppConfigModel;
import co.pridevia.cooking.data.model.AppDataModel;
import co.pridevia.cooking.data.model.comments.CommentsModel;
import co.pridevia.cooking.data.model.news.NewsBodyModel;
import co.pridevia.cooking.data.model.news.NewsIdModel;
import co.pridevia.cooking.data.model.news.NewsItemModel;
import co.pridevia.cooking.stub.StubServer;
import co.pridevia.cooking.ui.detail.DetailModelImp;
import co.pridevia.cooking.ui.main.MainModelImp;
import co.pridevia.cooking.ui.mainFragment.FragmentModelImp;
import co.pridevia.cooking.ui.search.SearchModelImp;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first commit's model classes against the stand-in server, through ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class ModelsAgainstServerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches how a Kotlin suspend function looks from Java, with the Continuation as the last
     * argument, so method references such as model::getConfigData and lambdas fit it.
     */
    private interface Suspended {
        Object call(Continuation<Object> continuation);
    }

    /** Runs a suspend function to its end and returns the data of its Success. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T data(Suspended call) throws Exception {
        // The lambda becomes the coroutine body, and runBlocking returns only once the suspended
        // call has finished. The raw cast passes the coroutine's continuation where
        // Continuation<Object> is expected.
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> call.call((Continuation) continuation));
        // Any other result, such as an error variant, fails here with its toString in the message
        // instead of as a ClassCastException on the next line.
        assertTrue("expected Success, got " + result, result instanceof WebServiceResult.Success);
        return (T) ((WebServiceResult.Success) result).getData();
    }

    @Test
    public void mainModelReadsConfigAndAppData() throws Exception {
        MainModelImp model = new MainModelImp();
        List<AppConfigModel> config = data(model::getConfigData);
        assertEquals(9, config.size());
        assertEquals("242", config.get(0).getValue());
        AppDataModel appData = data(model::getAppData);
        assertEquals("3", appData.getCooking().get(0).getId());
        // Index 1 must exist in getCom and hold at least two group entries, so the served app data
        // need at least two such entries.
        assertTrue(appData.getCom().get(1).getGroup().size() > 1);
    }

    @Test
    public void fragmentModelPagesACategoryNewestFirst() throws Exception {
        FragmentModelImp model = new FragmentModelImp();
        Options.SortType sort = Options.SortType.MOST_NEWS;
        // With MOST_NEWS, page 1 of category "3" is full at ten items and starts with record 1045,
        // while page 3 is the partial last page of two items.
        Response<List<NewsItemModel>> first =
                data(c -> model.getNewsList(Options.Companion.getNewsListUrl(sort, "3", 1), sort, c));
        assertEquals(10, first.body().size());
        assertEquals("1045", first.body().get(0).getRecord_id());
        Response<List<NewsItemModel>> last =
                data(c -> model.getNewsList(Options.Companion.getNewsListUrl(sort, "3", 3), sort, c));
        assertEquals(2, last.body().size());
    }

    @Test
    public void searchModelFindsTheKeyword() throws Exception {
        SearchModelImp model = new SearchModelImp();
        // The keyword search within category "6" returns two items on page 1, the first being
        // record 1039.
        Response<List<NewsItemModel>> found = data(c -> model.getNewsList(
                Options.Companion.getSearchListUrl("زعفران", "6", 1), "6", c));
        assertEquals(2, found.body().size());
        assertEquals("1039", found.body().get(0).getRecord_id());
    }

    @Test
    public void detailModelReadsBodyRelatedCommentsAndIdsAndSendsAComment() throws Exception {
        DetailModelImp model = new DetailModelImp();
        NewsBodyModel body = data(c -> model.getNewsBody(Options.Companion.getNewsBodyUrl("1005"), c));
        assertTrue(body.getBody().contains(".mp4"));
        Response<List<NewsItemModel>> related =
                data(c -> model.getRelatedList(Options.Companion.getRelatedNewsUrl("1045"), c));
        assertEquals("1044", related.body().get(0).getRecord_id());
        List<CommentsModel> comments = data(c -> model.getComments(Options.Companion.getCommentsUrl("1045", 1), c));
        assertEquals(10, comments.size());
        // The page-2 list URL of category "3" is reused here to read only the ids; its first id,
        // 1024, is also the first item of the second page in ArticleJobsTest.
        List<NewsIdModel> ids = data(c -> model.getNextNewsIds(
                Options.Companion.getNewsListUrl(Options.SortType.MOST_NEWS, "3", 2), c));
        assertEquals("1024", ids.get(0).getRecord_id());
        // The first comment is top level, with a null parent id and false flag; the second replies
        // to comment "501". Both posts must reach the server before comments for 1045 are read
        // again. The reply text must then be the last child of the first comment.
        data(c -> model.addComment(Options.Companion.getAddCommentUrl("1001"), "Sara", "Nice", null, false, c));
        data(c -> model.addComment(Options.Companion.getAddCommentUrl("1045"), "Ali", "Thanks", "501", true, c));
        assertEquals(2, server.received("comment").size());
        List<CommentsModel> reply = data(c -> model.getComments(Options.Companion.getCommentsUrl("1045", 1), c));
        assertEquals("Thanks", reply.get(0).getChilds().get(reply.get(0).getChilds().size() - 1).getComment_message());
    }

    @Test
    public void addAdModelLogsInChecksAndCreatesAnAd() throws Exception {
        ModelImp model = new ModelImp();
        // Requesting a code makes the server issue one for that number, and issuedCode reads it
        // back so that login can use it; a status of 0 counts as success in these checks.
        data(c -> model.getVerificationCode("09121234567", c));
        String code = server.issuedCode("09121234567");
        SendPassModel login = data(c -> model.sendVerificationCode("09121234567", code, c));
        assertEquals(0, login.getStatus());
        // The returned user id is stored as the token before the permission checks, whose count
        // goes from 0 to 1 across createAd.
        Options.Companion.setUserToken(login.getUserId());
        CheckAddAdModel before = data(model::checkPermissionToAddAd);
        assertEquals(0, before.getCount());
        // The same three-byte body is sent both as a plain part and as a form-data part named
        // "Image"; the two nulls leave the last two parameters empty.
        RequestBody image = RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3});
        StatusModel created = data(c -> model.createAd(text("Cafe"), text("11"), text("0.0"), text("0.0"),
                text("09121234567"), text("Coffee"), text("Vanak"), text(login.getUserId()), image,
                MultipartBody.Part.createFormData("Image", "a.jpg", image), null, null, c));
        assertEquals(0, created.getStatus());
        CheckAddAdModel after = data(model::checkPermissionToAddAd);
        assertEquals(1, after.getCount());
    }

    /**
     * Multipart text fields are wrapped through Options.Companion.stringToRequestBody.
     */
    private static RequestBody text(String s) {
        return Options.Companion.stringToRequestBody(s);
    }

    @Test
    public void withoutANetworkTheListComesFromTheHttpCache() throws Exception {
        FragmentModelImp model = new FragmentModelImp();
        Options.SortType sort = Options.SortType.MOST_NEWS;
        String url = Options.Companion.getNewsListUrl(sort, "4", 1);
        // This online call must come first, because it is what stores the response in the cache
        // that the offline call later reads.
        Response<List<NewsItemModel>> online = data(c -> model.getNewsList(url, sort, c));
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported and the server stopped, the second call must be answered
        // from the cache, so its raw response has a cacheResponse and the same item count.
        shadowOf(cm).setActiveNetworkInfo(null);
        Response<List<NewsItemModel>> offline = data(c -> model.getNewsList(url, sort, c));
        assertNotNull(offline.raw().cacheResponse());
        assertEquals(online.body().size(), offline.body().size());
    }
}
