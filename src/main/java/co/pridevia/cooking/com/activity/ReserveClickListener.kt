/*
 * Picks how to reserve by the ad's reserveType: type 1 opens reserveUrl in an outside app, and
 * other types ask the activity for its reserve dialog.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import co.pridevia.cooking.com.model.ad.AdModel

internal class ReserveClickListener constructor(private val activity: AdDetailActivity, private val ad: AdModel) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only type 1 reaches the URL branch; type 2, for example, passes reserveTitle and 2 to
        // showReserveDialog.
        if (ad.reserveType == null || ad.reserveType != 1) {
            activity.showReserveDialog(ad.reserveTitle, ad.reserveType!!)
        } else {
            // Errors from starting the view intent are caught and ignored.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.reserveUrl)))
            } catch (ignored: Exception) {
            }
        }
    }
}
