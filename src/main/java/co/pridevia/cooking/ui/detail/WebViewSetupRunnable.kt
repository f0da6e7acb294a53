/*
 * Fills the detail screen once an article body has arrived. It resets the toolbar and scroll
 * position, sets up the WebView and loads the body into it, wires both share controls, and finally
 * hides the loading cover. Before loading, the body goes through detailActivity.editBody and then
 * Options.getBody. Page script can reach a WebAppInterface that is given the activity's imageList.
 */
package co.pridevia.cooking.ui.detail

import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.WebAppInterface
import co.pridevia.cooking.data.model.news.NewsBodyModel
import com.mikepenz.iconics.view.IconicsImageView
import android.widget.TextView

class WebViewSetupRunnable(
    private val detailActivity: DetailActivity,
    private val newsBodyModel: NewsBodyModel
) : Runnable {
    override fun run() {
        // Slides the toolbar back to its resting position and scrolls to the top, so the article
        // opens at its start.
        detailActivity.findViewById<View>(R.id.toolbar_detail).animate().translationY(0f)
            .setDuration(Options.animationDurationShort)
        detailActivity.findViewById<NestedScrollView>(R.id.ns_detail).scrollTo(0, 0)
        detailActivity.findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
        (detailActivity.findViewById<WebView>(R.id.webView).settings).apply {
            this.useWideViewPort = true
            this.loadWithOverviewMode = true
            this.allowFileAccess = false
            this.builtInZoomControls = false
            this.displayZoomControls = false
            this.javaScriptEnabled = true
            this.setAppCacheEnabled(false)
            // Subresources are fetched each time without using the WebView cache.
            this.cacheMode = WebSettings.LOAD_NO_CACHE
        }
        // Turns off the WebView's own nested scrolling so the surrounding NestedScrollView handles
        // all scrolling.
        ViewCompat.setNestedScrollingEnabled(detailActivity.findViewById<WebView>(R.id.webView), false)
        (detailActivity.findViewById<WebView>(R.id.webView)).apply {
            // With a null base URL, the page gets about:blank as its base.
            this.loadDataWithBaseURL(null, Options.getBody(detailActivity.editBody(newsBodyModel)), "text/html", "UTF-8", null)
            // Page script reaches WebAppInterface under the name Android.
            this.addJavascriptInterface(
                WebAppInterface(detailActivity, detailActivity.imageList), "Android"
            )
        }
        // Both share controls send the same plain-text chooser intent: a fixed heading, the
        // article title and a link built from record_id.
        detailActivity.findViewById<IconicsImageView>(R.id.iiv_toolbar_share)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        detailActivity.startActivity(
                            Intent.createChooser(
                                Intent(Intent.ACTION_SEND)
                                    .setType("text/plain")
                                    .putExtra(
                                        Intent.EXTRA_TEXT,
                                        "مجله آشپزی : \n${newsBodyModel.title}\n\n" +
                                                "http://www.news-site.example/fa/news/${newsBodyModel.record_id}"
                                    ), "اشتراک مطلب"
                            )
                        )
                    }
                }
            )
        detailActivity.findViewById<TextView>(R.id.tv_detail_share).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    detailActivity.startActivity(
                        Intent.createChooser(
                            Intent(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(
                                    Intent.EXTRA_TEXT,
                                    "مجله آشپزی : \n${newsBodyModel.title}\n\n" +
                                            "http://www.news-site.example/fa/news/${newsBodyModel.record_id}"
                                ), "اشتراک مطلب"
                        )
                    )
                }
            }
        )
        // The loading cover is hidden last, after the content and listeners are in place.
        detailActivity.setGone(detailActivity.findViewById<ConstraintLayout>(R.id.cl_loading))
    }
}
