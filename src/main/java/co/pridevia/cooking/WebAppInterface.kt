/*
 * Exposes two methods to page JavaScript in a WebView. Each one starts a viewer activity and
 * passes extras: the image position string plus the whole pics list, or the video URL.
 */
package co.pridevia.cooking

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import co.pridevia.cooking.ui.photoViewer.PhotoViewerActivity
import co.pridevia.cooking.ui.videoPlayer.VideoPlayerActivity

class WebAppInterface(private val mContext: Context, private val pics: ArrayList<String>) {
    @JavascriptInterface
    fun showImage(pos: String) {
        // POS is passed on as the raw string sent from the page.
        mContext.startActivity(
            Intent(mContext, PhotoViewerActivity::class.java).putExtra(
                "POS",
                pos
            ).putExtra("IMAGES", pics)
        )
    }

    @JavascriptInterface
    fun showVideo(url: String) {
        mContext.startActivity(
            Intent(
                mContext,
                VideoPlayerActivity::class.java
            ).putExtra("V_URL", url)
        )
    }

}
