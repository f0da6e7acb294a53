/*
 * Opens a messaging app addressed to the first of the ad's mobile numbers, using an sms URI built
 * by Uri.fromParts.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import co.pridevia.cooking.com.model.ad.AdModel

internal class SmsClickListener internal constructor(private val activity: AdDetailActivity, private val ad: AdModel) : View.OnClickListener {

    override fun onClick(view: View) {
        // The whole step, reading the first number included, sits in the try, and any exception is
        // swallowed.
        try {
            activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", ad.mobile[0], null))
            )
        } catch (e: Exception) {
        }

    }
}
