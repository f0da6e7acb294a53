/*
 * Guards rating an ad: if Hawk already holds an entry for this ad, a long toast is shown;
 * otherwise AdRateActivity opens with the ad id as the "id" extra.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.view.View
import android.widget.Toast

import co.pridevia.cooking.com.model.ad.AdModel

import com.orhanobut.hawk.Hawk

internal class RateClickListener(private val activity: AdDetailActivity, private val ad: AdModel) : View.OnClickListener {

    override fun onClick(view: View) {
        // The key is "r" joined to the id, so ad id 42 checks "r42", and only the key's presence
        // matters, not its stored value.
        if (Hawk.contains("r" + ad.id)) {
            Toast.makeText(activity, "شما قبلا به این کسب و کار امتیاز داده اید", Toast.LENGTH_LONG).show()
        } else {
            activity.startActivity(Intent(activity, AdRateActivity::class.java).putExtra("id", ad.id))
        }
    }
}
