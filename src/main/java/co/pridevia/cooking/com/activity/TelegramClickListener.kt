/*
 * Opens the ad's telegram value as a URI through an ACTION_VIEW intent, so the system chooses the
 * app.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import co.pridevia.cooking.com.model.ad.AdModel

internal class TelegramClickListener internal constructor(private val activity: AdDetailActivity, private val ad: AdModel) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any exception, such as no app handling the URI, is ignored, and the click then does
        // nothing.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.telegram)))
        } catch (e: Exception) {
        }

    }
}
