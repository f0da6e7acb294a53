/*
 * Shows a full-window rating dialog for one ad, whose id arrives as the "id" Int extra, and sends
 * the user's scores to the server. onCreate wires the close and send buttons. The send handler
 * turns the four rating bars into parallel "types" and "rates" arrays and hands them to postRates.
 * postRates posts them to a URL ending in the id; on a 2xx response it swaps the form layout for
 * the second layout and writes a Hawk key built from the id. The send button stays disabled and
 * the animation runs from sending until a response arrives or the retries are given up.
 */
package co.pridevia.cooking.com.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import co.pridevia.cooking.App
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.com.model.Rate
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.ui.base.BaseActivity

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.com_rate.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdRateActivity : BaseActivity() {

    /**
     * Ad id read from the intent in onCreate. postRates appends it to the request URL and to the
     * Hawk key, so it must be set before any send.
     */
    var id: Int = 0
    val isDayMode = Options.isDayMode()
    val fontSize = Options.getFontSize()

    override
    fun onCreate(savedInstanceState: Bundle?) {
        // Locks portrait only on versions below Android O, and does so before super.onCreate runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_rate)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        // The !! throws if the activity is started without extras; a missing "id" key reads as 0.
        val extras = intent.extras!!
        id = extras.getInt("id")

        ic_close.setOnClickListener { finish() }

        bt_send.setOnClickListener {
            // toInt truncates, so a bar at 0.5 counts as 0 and is treated as unrated.
            val rate1 = ratingBar1.rating.toInt()
            val rate2 = ratingBar2.rating.toInt()
            val rate3 = ratingBar3.rating.toInt()
            val rate4 = ratingBar4.rating.toInt()
            if (rate1 < 1 && rate2 < 1 && rate3 < 1 && rate4 < 1) {
                Toast.makeText(this, "برای ثبت امتیازات می بایست حداقل به یک مورد امتیاز دهید.", Toast.LENGTH_LONG).show()

            } else {
                bt_send.isEnabled = false
                anim_rate.start()
                val rates = JsonArray()
                val types = JsonArray()
                // Each rated bar adds its score and a fixed type code at the same index, so bars 1
                // to 4 map to types 4 to 1. For example, scores 3, 0, 5, 0 give rates [3, 5] and
                // types [4, 2].
                if (rate1 > 0) {
                    rates.add(rate1)
                    types.add(4)
                }
                if (rate2 > 0) {
                    rates.add(rate2)
                    types.add(3)
                }
                if (rate3 > 0) {
                    rates.add(rate3)
                    types.add(2)
                }
                if (rate4 > 0) {
                    rates.add(rate4)
                    types.add(1)
                }
                val json = JsonObject()
                json.add("types", types)
                json.add("rates", rates)
                postRates(json)
            }
        }
    }


    fun postRates(json: JsonObject, tries: Int = 0) {
        val url = "https://api.example/service/ad/rate/v-1/" + id
        ApiClient.getClient().postRates(url, json).enqueue(object : Callback<List<Rate>> {
            override fun onResponse(call: Call<List<Rate>>, response: Response<List<Rate>>) {
                // Only a 2xx status counts as success; the response body is not read.
                if (response.isSuccessful) {
                    cl.visibility = View.GONE
                    cl2.visibility = View.VISIBLE
                    Hawk.put("r" + id, "")
                } else {
                    Toast.makeText(applicationContext, "onResponseElse", Toast.LENGTH_LONG).show()
                }
                // Runs after a success and after a non-2xx status alike, so the form can be sent
                // again.
                bt_send.isEnabled = true
                anim_rate.stop()
            }

            override fun onFailure(call: Call<List<Rate>>, t: Throwable) {
                t.printStackTrace()
                // tries starts at 0, so up to four requests are made in total. Once hasNetwork
                // reports false, the retries stop at once.
                if (App.hasNetwork() && tries < 3) {
                    // Re-sends the same body right away, at most three times; the button stays
                    // disabled meanwhile.
                    postRates(json, tries + 1)
                    return
                } else {
                    Toast.makeText(applicationContext, "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید", Toast.LENGTH_LONG).show()
                }
                bt_send.isEnabled = true
                anim_rate.stop()
            }
        })
    }
}
