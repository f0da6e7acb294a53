/*
 * Opens a fixed web page with ACTION_VIEW; it ignores any ad and uses the activity only to start
 * the intent.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.net.Uri
import android.view.View

internal class PageClickListener(private val activity: AdDetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {

        // A failure to start, such as no app that can view the page, is swallowed.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.example/page/5/"))
            activity.startActivity(intent)
        } catch (ignored: Exception) {
        }

    }
}
