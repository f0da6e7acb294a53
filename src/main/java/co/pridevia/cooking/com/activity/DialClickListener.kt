/*
 * Opens the dialer with the last entry of the given number list filled in, without placing the
 * call.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.net.Uri
import android.view.View

internal class DialClickListener(private val activity: AdDetailActivity, private val numbers: ArrayList<String>) : View.OnClickListener {

    override fun onClick(view: View) {
        // A last entry of 0211234 gives the URI tel:0211234.
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.last())))
    }
}
