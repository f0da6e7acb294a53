/*
 * Starts navigation to the activity's lat and lng through a google.navigation URI, and the intent
 * is bound to one maps app package.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.net.Uri
import android.view.View

internal class NavigateClickListener(private val activity: AdDetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {

        try {
            // With lat 35.7 and lng 51.4 the URI is google.navigation:q=35.7,51.4, and if the
            // package is missing, the exception is dropped.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + activity.lat + "," + activity.lng)).setPackage("com.google.android.apps.maps"))
        } catch (ignored: Exception) {
        }

    }
}
