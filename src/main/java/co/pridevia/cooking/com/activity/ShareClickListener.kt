/*
 * Builds a plain-text share message from the ad title, each listed phone number, the ad address
 * and a link ending in the activity's id, then offers it through a system chooser.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.view.View

import co.pridevia.cooking.com.model.ad.AdModel

internal class ShareClickListener internal constructor(private val activity: AdDetailActivity, private val numbers: ArrayList<String>, private val ad: AdModel) : View.OnClickListener {

    override fun onClick(view: View) {

        // Starting with a newline puts the numbers after the title, so 111 and 222 give
        // "\n111\n222\n", and an empty list leaves only "\n".
        var phones = "\n"

        for (number in numbers) {
            phones += (number + "\n")
        }

        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "آگهی ها : \n" + ad.title + phones + ad.address + "\n \nhttp://ads.example/ad/" + activity.id)
        // createChooser shows the app picker on each share instead of using a default app.
        activity.startActivity(Intent.createChooser(sharingIntent, "اشتراک آگهی"))
    }
}
