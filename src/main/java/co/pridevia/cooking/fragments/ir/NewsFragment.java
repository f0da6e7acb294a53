/*
 * Shows one news item in a WebView, requesting its content over the app's event bus and reacting
 * to response and error events. newInstance packs the item and an options flag into the arguments,
 * and onCreate unpacks them. onViewCreated configures the WebView and exposes a JsBridge to page
 * scripts. The request is sent from onResume only while the fragment is visible and its content is
 * not loaded, or again from the retry button. A response is accepted only if it matches the stored
 * request, and its subtitle feeds the share text.
 */
package co.pridevia.cooking.fragments.ir;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.pridevia.cooking.App;
import co.pridevia.cooking.R;
import co.pridevia.cooking.events.NewsErrorEvent;
import co.pridevia.cooking.events.NewsRequestEvent;
import co.pridevia.cooking.events.NewsResponseEvent;
import co.pridevia.cooking.models.News;
import co.pridevia.cooking.util.JsBridge;
import co.pridevia.cooking.util.ViewUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.InputStream;

public class NewsFragment extends ShareableFragment {
    @Bind(R.id.webView)
    public WebView webView;
    @Bind(R.id.progress)
    public AVLoadingIndicatorView progressBar;
    @Bind(R.id.errorLayout)
    public RelativeLayout errorLayout;
    @Bind(R.id.retry)
    public FloatingActionButton retry;
    @Bind(R.id.progress_layout)
    public FrameLayout progress_layout;
    @Bind(R.id.progress_logo)
    public ImageView progress_logo;
    News news;
    JsBridge jsBridge;
    private String subtitle = null;
    boolean enableOptions = true;
    /**
     * Reset in onViewCreated so that a recreated view loads again; while true, onResume sends
     * nothing.
     */
    private boolean contentLoaded = false;
    /**
     * The request last sent; onEvent accepts a response only when its request equals this one.
     */
    private NewsRequestEvent newsRequest;
    /**
     * Keeps the last accepted response so that after the view is recreated, onResume replays it
     * instead of requesting again.
     */
    private NewsResponseEvent pendingEvent = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        news = getArguments().getParcelable("item");
        enableOptions = getArguments().getBoolean("enable_options");
    }

    public static NewsFragment newInstance(News item, boolean enableOptions) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("item", item);
        arguments.putBoolean("enable_options", enableOptions);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, rootView);
        ViewUtils.setupView(rootView);
        retry.setImageDrawable(new com.github.johnkil.print.d(App.getContext()).a(R.string.ic_refresh)
                .d(Color.parseColor("#ffffff")).a(25f).a());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        App.getBus().a(this);
        contentLoaded = false;
        jsBridge = new JsBridge(getActivity(), news);

        final WebChromeClient wc = new WebChromeClient();
        webView.setWebChromeClient(wc);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);

        ConnectivityManager connManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connected active network, the WebView uses cached content first and tries the
        // network only if nothing is cached.
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isConnected()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setHapticFeedbackEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Page scripts reach the bridge as a global object named android.
        webView.addJavascriptInterface(jsBridge, "android");
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.getSettings();
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading a blank page stops the current content before the views are unbound and the
        // fields nulled.
        webView.loadUrl("about:blank");
        ButterKnife.unbind(this);
        App.getBus().b(this);
        System.gc();
        System.gc();
        System.gc();
    }


    public void onEvent(NewsResponseEvent event) {
        // Ignores responses to other requests, responses that arrive after the views were unbound,
        // and responses without news.
        if (event.getRequest().equals(newsRequest) && webView != null && progressBar != null && event.getNews() != null) {
            jsBridge.setSubtitle(event.getNews().subtitle);
            subtitle = event.getNews().subtitle;
            pendingEvent = event;

            // Marking the content loaded before rendering stops onResume from sending a second
            // request for this view.
            contentLoaded = true;
            setErrorVisible(false);

            com.d.e.a(App.getContext(), new NewsEventCallback(this, event), new NewsFragmentCallback(this));

        }
    }

    /**
     * Any error event shows the error layout, whichever request it belongs to.
     */
    public void onEvent(NewsErrorEvent event) {
        setErrorVisible(true);
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes it with the platform
     * default charset; on an IOException the trace is printed and an empty string is returned.
     */
    final String loadCustomHtml() {
        String myfile = "";
        try {
            InputStream is = App.getContext().getAssets().open("html/custom_html.html");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            myfile = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myfile;
    }

    @Override
    public String getShareText() {
        // Without a news item the share text is empty rather than null.
        if (news == null)
            return "";
        // The text is the app heading, the title, then the subtitle when a response supplied one,
        // and a link built from the trimmed id; for an id of " 42 " the link ends in /news/42/.
        return (subtitle != null) ? "آشپزخانه نمونه :\n" + news.title +
                "\n\n" + subtitle +
                "\n\n" + "http://www.recipes.example/fa/news/" + news.id.trim() + "/" :
                "آشپزخانه نمونه :\n" + news.title +
                        "\n\n" + "http://www.recipes.example/fa/news/" + news.id.trim() + "/";
    }

    public void setErrorVisible(Boolean visible) {
        // Returns quietly once the views are unbound, because errorLayout is null then.
        if (errorLayout == null) return;
        if (visible) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(200);
            errorLayout.startAnimation(anim);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(200);
            errorLayout.startAnimation(anim);
            errorLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.retry)
    public void onTryAgainButtonClicked() {
        setErrorVisible(false);
        // Reuses an existing request so that a response to it still passes the equality check in
        // onEvent.
        if (newsRequest == null) newsRequest = new NewsRequestEvent(news.id);
        App.getBus().c(newsRequest);
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // When the page becomes visible while already resumed, the resume logic runs again,
        // because onResume loads only for a visible fragment.
        if (isFragmentVisible_ && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user sees loads content; hidden pages wait until their visible hint
        // turns true.
        if (getUserVisibleHint()) {
            if (!contentLoaded) {
                if (pendingEvent != null) {
                    onEvent(pendingEvent);
                } else {
                    // A fresh request replaces the old one, so late responses to the old request
                    // no longer match.
                    newsRequest = new NewsRequestEvent(news.id);
                    App.getBus().c(newsRequest);
                    Answers.getInstance().logContentView(new ContentViewEvent()
                            .b(news.title)
                            .c("News-PageView")
                            .a("article-" + news.id)
                    );
                }
            }
        }
    }
}
