/*
 * Runs article flows on MainActivity and the screens it opens: reading from a list row, retrying a
 * failed load, image and video viewers, swiping through the list, bookmarks and sharing, display
 * settings, related articles, comments and the bookmarks tab. Each test starts a StubServer and
 * then calls startMain, which waits until the selected tab shows its rows. Each move to another
 * screen takes the next started intent from the shadow of the current activity and passes it to
 * open. open builds a new controller and keeps it in opened, so opened.get() also returns a
 * recreated activity. An article counts as shown once the WebView's last loaded HTML holds its
 * record id. Server request counts and received payloads check the network side.
 */
package co.pridevia.cooking.ui.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.pridevia.cooking.Options;
import co.pridevia.cooking.R;
import co.pridevia.cooking.StandIn;
import co.pridevia.cooking.WebAppInterface;
import co.pridevia.cooking.adapter.MainViewPagerAdapter;
import co.pridevia.cooking.adapter.NewsAdapter;
import co.pridevia.cooking.adapter.comment.CommentsAdapter;
import co.pridevia.cooking.data.ApiClient;
import co.pridevia.cooking.data.model.news.NewsItemModel;
import co.pridevia.cooking.stub.StubServer;
import co.pridevia.cooking.ui.main.MainActivity;
import co.pridevia.cooking.ui.photoViewer.PhotoViewerActivity;
import co.pridevia.cooking.ui.search.SearchActivity;
import co.pridevia.cooking.ui.videoPlayer.VideoPlayerActivity;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;
import com.sun.net.httpserver.HttpServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J9–J16: an article opened from where the app opens it, on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {
    private StubServer server;
    /**
     * The main screen and its controller, set by startMain; mainController lets a test pause and
     * resume it.
     */
    private MainActivity main;
    private ActivityController<MainActivity> mainController;
    /**
     * The controller of the last activity started through open; after a recreation, its get()
     * returns the new instance.
     */
    private ActivityController<?> opened;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // More than two items are required so that rows from position 1 onward can be tapped.
        StandIn.waitUntil("first rows", () -> rows() != null && rows().getAdapter() != null && rows().getAdapter().getItemCount() > 2);
    }

    private static void idle() {
        // Runs main-looper tasks due within 400 ms, covering work that clicks post or delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** The news list of the selected tab (the first one is category 3). */
    private RecyclerView rows() {
        ViewPager pager = main.findViewById(R.id.vp_main);
        // Returns null until the pager adapter and the tab's view exist, which the wait in
        // startMain relies on.
        if (pager.getAdapter() == null) return null;
        View tab = ((MainViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return tab == null ? null : tab.findViewById(R.id.rv_main_news);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling only requests the position, and the row is bound on a later layout pass, so
        // the holder is awaited.
        list.scrollToPosition(position);
        StandIn.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a list row until it opens its article (a row with a picture shows its subtitle first). */
    private DetailActivity openRow(int position) {
        View base = row(rows(), position).findViewById(R.id.cl_item_news);
        Intent next = null;
        // At most two clicks are made: a row with a picture uses the first click to show its
        // subtitle. The loop stops as soon as an activity is started.
        for (int i = 0; i < 2 && next == null; i++) {
            base.performClick();
            idle();
            next = shadowOf(main).getNextStartedActivity();
        }
        return open(next);
    }

    /** Starts the activity the intent names, its extras passed through a parcel as Android does. */
    @SuppressWarnings("unchecked")
    private <T extends android.app.Activity> T open(Intent intent) {
        // Writing the intent to a parcel and reading it back makes its extras go through
        // parcelling, as when Android starts an activity; the parcel is recycled once the copy
        // exists.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            // The activity class comes from the copied intent's component name.
            opened = Robolectric.buildActivity((Class<T>) Class.forName(copy.getComponent().getClassName()), copy).setup();
            return (T) opened.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String html(DetailActivity d) {
        ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        // Gives an empty string when nothing has been loaded, so that contains checks return false
        // while a wait is still polling.
        return last == null ? "" : last.data;
    }

    /** Waits until the article with that record id is shown (its id sits in the header table). */
    private static void waitArticle(DetailActivity d, String recordId) {
        // The id is matched inside a table cell with its fixed label, so a record id elsewhere in
        // the page does not count.
        StandIn.waitUntil("article " + recordId, () -> html(d).contains(">کد خبر : " + recordId + "</td>"));
    }

    private static IIcon star(DetailActivity d) {
        return ((IconicsImageView) d.findViewById(R.id.iiv_toolbar_star)).getIcon().getIcon();
    }

    /**
     * A horizontal swipe over the article. The WebView draws nothing here, so the lists below it would
     * take the touch: the gesture goes straight to the scroll view's touch listener.
     */
    private static void swipe(DetailActivity d, float fromX, float toX) {
        // DOWN and MOVE are both sent at fromX and UP at toX, all at y 300, so the horizontal
        // distance is toX minus fromX.
        View scroll = d.findViewById(R.id.ns_detail);
        View.OnTouchListener listener = shadowOf(scroll).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        listener.onTouch(scroll, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        listener.onTouch(scroll, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, fromX, 300, 0));
        listener.onTouch(scroll, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private static String sharedText(Intent chooser) {
        // Share intents arrive wrapped in a chooser; the text is read from the inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private void selectTab(int index) {
        ((TabLayout) main.findViewById(R.id.tabLayout_main)).getTabAt(index).select();
        idle();
    }

    /** Searches from the toolbar and opens the first result. */
    private DetailActivity searchAndOpen(String keyword) {
        // Opens the toolbar search field, types the keyword and submits it; both the search screen
        // and the article are started through open.
        main.findViewById(R.id.iiv_toolbar_search).performClick();
        ((EditText) main.findViewById(R.id.et_toolbar_search)).setText(keyword);
        main.findViewById(R.id.iiv_search_go).performClick();
        SearchActivity search = open(shadowOf(main).getNextStartedActivity());
        RecyclerView results = search.findViewById(R.id.rv_search);
        StandIn.waitUntil("results", () -> results.getAdapter() != null);
        row(results, 0).findViewById(R.id.cl_item_news).performClick();
        return open(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void readArticleFromListRow() { // J9
        startMain();
        // Adapter position 1 holds list index 0, which is record 1045.
        DetailActivity d = openRow(1);
        waitArticle(d, "1045");
        String html = html(d);
        // The default style is iransans at 14px, with black text on white. Opening the article
        // marks it as seen, and the star shows the border icon of an article that is not
        // bookmarked.
        assertTrue(html, html.contains("font/iransans.ttf\")}* {font-family: MyFont;font-size: 14.0px;  color: #000; background-color: #fff;"));
        assertTrue(Options.Companion.isSeen("1045"));
        assertEquals(GoogleMaterial.Icon.gmd_bookmark_border, star(d));
    }

    @Test
    public void failedArticleRetriesWithRefreshIcon() throws Exception { // J9
        startMain();
        // The server is stopped after the list has loaded, so only the article load fails and the
        // refresh icon appears. A new server is started before the refresh click, and the article,
        // record 1044, then loads.
        server.stop();
        DetailActivity d = openRow(2);
        View refresh = d.findViewById(R.id.iiv_loading_refresh);
        StandIn.waitUntil("refresh icon", () -> refresh.getVisibility() == View.VISIBLE);
        server = StandIn.start();
        refresh.performClick();
        waitArticle(d, "1044");
    }

    @Test
    public void imageAndVideoTapsOpenTheirViewers() { // J15
        startMain();
        DetailActivity d = openRow(4);
        waitArticle(d, "1040");
        // The image tag calls showImage with index '1', and calling the page's JavaScript
        // interface directly opens the photo viewer on page 1.
        assertTrue(html(d).contains("src=\"https://recipes.example/img/b1040.jpg\" onClick=\"showImage('1')\""));
        WebAppInterface page = (WebAppInterface) shadowOf((WebView) d.findViewById(R.id.webView)).getJavascriptInterface("Android");
        page.showImage("1");
        PhotoViewerActivity photos = open(shadowOf(d).getNextStartedActivity());
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.vp_photoViewer)).getCurrentItem());

        // Searching for the video file name finds article 1005, whose video tag calls showVideo
        // with its URL. The player must end up with that URL as its current media item.
        DetailActivity v = searchAndOpen("v1.mp4");
        waitArticle(v, "1005");
        assertTrue(html(v).contains("onClick=\"showVideo('https://recipes.example/video/v1.mp4')\""));
        ((WebAppInterface) shadowOf((WebView) v.findViewById(R.id.webView)).getJavascriptInterface("Android"))
                .showVideo("https://recipes.example/video/v1.mp4");
        VideoPlayerActivity player = open(shadowOf(v).getNextStartedActivity());
        assertEquals("https://recipes.example/video/v1.mp4", ((PlayerView) player.findViewById(R.id.pv_videoPlayer))
                .getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void swipeMovesThroughTheListAndItsNextPage() { // J10
        startMain();
        // Row 10 is record 1026, the last of the first page. A swipe to the right goes back to
        // 1028, the row before it, without requesting page 2.
        DetailActivity d = openRow(10); // the last row of the first page
        waitArticle(d, "1026");
        swipe(d, 50, 300);
        waitArticle(d, "1028");
        assertEquals(0, server.requestCount("/news/cat/special/3/2"));
        // Two swipes to the left come back to 1026 and then reach 1024, the first item of page 2.
        // Page 2 is requested exactly once.
        swipe(d, 300, 50);
        waitArticle(d, "1026");
        swipe(d, 300, 50);
        waitArticle(d, "1024"); // the first of the second page
        assertEquals(1, server.requestCount("/news/cat/special/3/2"));

        // A tap (no MOVE) after a swipe is not taken as a swipe from the old start point.
        RecyclerView related = d.findViewById(R.id.rv_detail_related);
        StandIn.waitUntil("related", () -> related.getAdapter() != null);
        View scroll = d.findViewById(R.id.ns_detail);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP are sent at the same x, with no MOVE. The related list must still have its
        // adapter afterwards.
        shadowOf(scroll).getOnTouchListener().onTouch(scroll, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        shadowOf(scroll).getOnTouchListener().onTouch(scroll, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 300, 0));
        assertNotNull(related.getAdapter());
    }

    @Test
    public void bookmarkAndShareFromTheArticle() { // J11
        startMain();
        DetailActivity d = openRow(1);
        waitArticle(d, "1045");
        // The toolbar star bookmarks the article. The star text under the article then removes the
        // bookmark and adds it again.
        d.findViewById(R.id.iiv_toolbar_star).performClick();
        assertEquals(GoogleMaterial.Icon.gmd_bookmark, star(d));
        d.findViewById(R.id.tv_detail_star).performClick();
        assertFalse(Options.Companion.containsInFavs("1045"));
        d.findViewById(R.id.tv_detail_star).performClick();
        assertTrue(Options.Companion.containsInFavs("1045"));
        d.findViewById(R.id.iiv_toolbar_share).performClick();
        String title = ((NewsAdapter) rows().getAdapter()).getList().get(0).getTitle();
        // The shared text must contain the row's title, a blank line and the article link ending
        // in 1045. After the article is closed, the bookmarks tab shows that title first.
        assertTrue(sharedText(shadowOf(d).getNextStartedActivity()).contains(title + "\n\nhttp://www.news-site.example/fa/news/1045"));
        d.finish();
        selectTab(7);
        RecyclerView favs = main.findViewById(R.id.rv_favs);
        assertEquals(title, ((TextView) row(favs, 0).findViewById(R.id.tv_item_news_title)).getText().toString());
    }

    @Test
    public void displaySettingsChangeTheArticle() { // J12
        startMain();
        DetailActivity d = openRow(1);
        waitArticle(d, "1045");
        d.findViewById(R.id.iiv_toolbar_setting).performClick();
        d.getSettingDialog().findViewById(R.id.tv_setting_fontSize).performClick();
        // One increase changes the size from the default of 14px to 16px, and the yellow choice
        // sets the background in the loaded HTML without recreating the screen.
        d.getChangeFontSizeDialog().findViewById(R.id.iiv_setting_increaseFontSize).performClick();
        assertTrue(html(d).contains("font-size: 16.0px"));
        d.getChangeFontSizeDialog().findViewById(R.id.tv_setting_back).performClick();
        d.getSettingDialog().findViewById(R.id.tv_setting_backColor).performClick();
        d.getChangeBackColorDialog().findViewById(R.id.ic_background_yellow).performClick();
        assertTrue(html(d).contains("color: #000; background-color: #FFE0B2;"));
        d.getChangeBackColorDialog().findViewById(R.id.tv_setBackground_back).performClick();
        d.getSettingDialog().findViewById(R.id.tv_setting_font).performClick();
        // Choosing a font recreates the activity, so the new instance is taken from opened after
        // idling. The black background likewise recreates it with white text on a dark background.
        d.getChangeFontDialog().findViewById(R.id.tv_setting_iranyekan).performClick();
        idle(); // the activity is recreated
        DetailActivity font = (DetailActivity) opened.get();
        waitArticle(font, "1045");
        assertTrue(html(font).contains("font/iranyekan.ttf"));
        font.findViewById(R.id.iiv_toolbar_setting).performClick();
        font.getSettingDialog().findViewById(R.id.tv_setting_backColor).performClick();
        font.getChangeBackColorDialog().findViewById(R.id.ic_background_black).performClick();
        idle();
        DetailActivity night = (DetailActivity) opened.get();
        waitArticle(night, "1045");
        assertTrue(html(night).contains("color: #fff; background-color: #303030;"));
        night.findViewById(R.id.iiv_toolbar_setting).performClick();
        // Reset restores the default style checked in readArticleFromListRow.
        night.getSettingDialog().findViewById(R.id.tv_setting_reset).performClick();
        idle();
        DetailActivity reset = (DetailActivity) opened.get();
        waitArticle(reset, "1045");
        assertTrue(html(reset).contains("font/iransans.ttf\")}* {font-family: MyFont;font-size: 14.0px;  color: #000; background-color: #fff;"));
    }

    @Test
    public void relatedRowOpensItsArticle() throws Exception { // J13
        startMain();
        DetailActivity d = openRow(1);
        waitArticle(d, "1045");
        RecyclerView related = d.findViewById(R.id.rv_detail_related);
        StandIn.waitUntil("related", () -> related.getAdapter() != null);
        // Article 1045 has five related rows. Tapping the first finishes this screen and starts
        // record 1044.
        assertEquals(5, related.getAdapter().getItemCount());
        row(related, 0).findViewById(R.id.cl_item_news).performClick();
        assertTrue(d.isFinishing());
        // From here on, the article is expected to load through the server that failingBut returns
        // while the related list fails and shows its reload icon.
        HttpServer failing = StandIn.failingBut(server, "/body/", "/comments/", "/banner/");
        DetailActivity next = open(shadowOf(d).getNextStartedActivity());
        waitArticle(next, "1044");
        // An article opened from the related list has no list to page through, so a swipe must not
        // request another body.
        int bodies = server.requestCount("/body/full/");
        swipe(next, 300, 50); // opened by id: no swipe
        idle();
        assertEquals(bodies, server.requestCount("/body/full/"));

        View reload = next.findViewById(R.id.iiv_detail_reload_related);
        StandIn.waitUntil("related failed", () -> reload.getVisibility() == View.VISIBLE);
        // The failing server is stopped and the property is pointed back at the StubServer. A
        // reload click must then replace the related adapter.
        failing.stop(0);
        System.setProperty(ApiClient.SERVER_PROPERTY, server.getBaseUrl());
        RecyclerView.Adapter<?> before = ((RecyclerView) next.findViewById(R.id.rv_detail_related)).getAdapter();
        reload.performClick();
        StandIn.waitUntil("related again", () -> ((RecyclerView) next.findViewById(R.id.rv_detail_related)).getAdapter() != before);
        // relatedListIsEmpty is called directly; it must hide the related heading.
        next.relatedListIsEmpty();
        idle();
        assertEquals(View.GONE, next.findViewById(R.id.tv_detail_related).getVisibility());
    }

    @Test
    public void commentsPageCommentAndReply() { // J14
        startMain();
        DetailActivity d = openRow(1);
        waitArticle(d, "1045");
        RecyclerView comments = d.findViewById(R.id.rv_detail_comments);
        StandIn.waitUntil("comments", () -> comments.getAdapter() != null);
        // Eleven items before loading more, with the load-more control at position 10; loading the
        // second page brings the count to 13.
        assertEquals(11, comments.getAdapter().getItemCount());
        row(comments, 10).findViewById(R.id.tv_loading_loadMore).performClick();
        StandIn.waitUntil("second page", () -> comments.getAdapter().getItemCount() == 13);
        CommentsAdapter pages = (CommentsAdapter) comments.getAdapter();
        // One holder is bound to position 0 twice and then to position 1, as a recycled holder
        // would be. The first comment shows a reply count of 1. The second shows the plain label,
        // and its replies list has no adapter left over from the earlier binding.
        RecyclerView.ViewHolder recycled = pages.createViewHolder(comments, pages.getItemViewType(0));
        TextView replyLabel = recycled.itemView.findViewById(R.id.tv_itemComment_reply);
        pages.bindViewHolder(recycled, 0);
        pages.bindViewHolder(recycled, 0); // bound again, then for a comment without replies
        assertEquals("پاسخ (1)", replyLabel.getText().toString());
        pages.bindViewHolder(recycled, 1);
        assertEquals("پاسخ", replyLabel.getText().toString());
        assertNull(((RecyclerView) recycled.itemView.findViewById(R.id.rv_itemComment_replies)).getAdapter());

        d.findViewById(R.id.tv_detail_send_comment).performClick();
        Dialog dialog = d.getDialogComment();
        // Sending an empty message shows a toast and posts nothing. Saving the name stores it as
        // the user name before the comment is sent and the dialog closes.
        dialog.findViewById(R.id.tv_comment_dialog_send).performClick();
        idle();
        assertEquals("لطفا متن نظرتان را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.received("comment").size());
        ((EditText) dialog.findViewById(R.id.et_comment_dialog_name)).setText("Sara");
        dialog.findViewById(R.id.tv_comment_dialog_save).performClick();
        ((EditText) dialog.findViewById(R.id.et_comment_dialog_msg)).setText("Tasty");
        dialog.findViewById(R.id.tv_comment_dialog_send).performClick();
        StandIn.waitUntil("comment sent", () -> !dialog.isShowing());
        assertEquals("Tasty", server.received("comment").get(0).get("msg"));
        assertEquals("Sara", Options.Companion.getUserName());

        // Replying to the first comment opens a dialog with the saved name filled in. The reply is
        // posted with comment_id "501", while the top-level comment had none.
        row(comments, 0).findViewById(R.id.tv_itemComment_reply).performClick();
        Dialog reply = ((CommentsAdapter) comments.getAdapter()).getDialogComment();
        assertEquals("Sara", ((EditText) reply.findViewById(R.id.et_comment_dialog_name)).getText().toString());
        ((EditText) reply.findViewById(R.id.et_comment_dialog_msg)).setText("Thanks");
        reply.findViewById(R.id.tv_comment_dialog_send).performClick();
        StandIn.waitUntil("reply sent", () -> !reply.isShowing());
        Map<String, Object> sent = server.received("comment").get(1);
        assertEquals("501", sent.get("comment_id"));
        assertNull(server.received("comment").get(0).get("comment_id"));
    }

    @Test
    public void bookmarksTabOpensSharesAndRemoves() { // J16
        startMain();
        // Rows 1 to 4 hold list indexes 0 to 3. Each record id maps to its title and the first
        // twelve digits of its date, in the same form as the rebuilt text below.
        Map<String, String> saved = new HashMap<>(); // id -> title and date (yyyyMMddHHmm)
        for (int position = 1; position <= 4; position++) {
            row(rows(), position).findViewById(R.id.iiv_item_news_fav).performClick();
            NewsItemModel item = ((NewsAdapter) rows().getAdapter()).getList().get(position - 1);
            saved.put(item.getRecord_id(), item.getTitle() + " " + item.getPdate().substring(0, 12));
        }
        selectTab(7);
        RecyclerView favs = main.findViewById(R.id.rv_favs);
        String removed = null;
        // Each round checks every remaining bookmark: the title and digits-only date must match
        // what was saved for the id taken from its share link, and the id must still be
        // bookmarked. In the first round, each bookmark also opens its article. At the end of a
        // round the first row is unbookmarked and dropped from saved, so four rounds empty the
        // list.
        for (int left = 4; left > 0; left--) {
            assertEquals(left, favs.getAdapter().getItemCount());
            for (int i = 0; i < left; i++) {
                View bookmark = row(favs, i);
                String shown = ((TextView) bookmark.findViewById(R.id.tv_item_news_title)).getText() + " "
                        + ((TextView) bookmark.findViewById(R.id.tv_item_news_date)).getText().toString().replaceAll("\\D", "");
                bookmark.findViewById(R.id.iiv_item_news_share).performClick();
                String id = sharedText(shadowOf(main).getNextStartedActivity()).replaceAll("(?s).*/fa/news/", "");
                assertEquals(saved.get(id), shown);
                assertTrue(Options.Companion.containsInFavs(id));
                if (left == 4) {
                    bookmark.findViewById(R.id.cl_item_news).performClick();
                    waitArticle(open(shadowOf(main).getNextStartedActivity()), id);
                }
                if (i == 0) removed = id;
            }
            row(favs, 0).findViewById(R.id.iiv_item_news_fav).performClick();
            idle();
            assertFalse(Options.Companion.containsInFavs(removed));
            saved.remove(removed);
        }
        assertEquals(0, favs.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_favs_noItem).getVisibility());

        // A bookmark made in an article shows on return, without the empty-list text.
        DetailActivity d = searchAndOpen("حلوا");
        waitArticle(d, "1009");
        d.findViewById(R.id.iiv_toolbar_star).performClick();
        mainController.pause().resume();
        assertEquals(1, favs.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.tv_favs_noItem).getVisibility());
    }
}
