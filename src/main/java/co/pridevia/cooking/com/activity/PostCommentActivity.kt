/*
 * Shows a form for writing a comment on one ad and posts it to the server. The send button
 * requires non-empty message text. It then passes the message, name and mobile number to
 * postComment, disables itself and starts the animation. postComment builds the URL from the "id"
 * extra. On a 2xx response it swaps the form for the success layout and stores commentDay under
 * the Hawk key "c" + id, which CommentsActivity reads to block a second comment on the same day.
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
import co.pridevia.cooking.R
import co.pridevia.cooking.com.model.PostCommentModel
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.ui.base.BaseActivity

import com.orhanobut.hawk.Hawk

import java.util.Calendar

import kotlinx.android.synthetic.main.com_post_comment.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostCommentActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_post_comment)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        ic_close_pc.setOnClickListener { finish() }

        bt_send_cm.setOnClickListener {
            // isEmpty checks length only, so a message of spaces passes; name and mobile may be
            // empty.
            if (et_msg.text.isEmpty()) {
                Toast.makeText(this, "وارد کردن متن پیام الزامی می باشد.", Toast.LENGTH_LONG).show()
                et_msg.requestFocus()
            } else {
                val msg = et_msg.text.toString()
                val name = et_name.text.toString()
                val num = et_mobile.text.toString()
                // The request is enqueued asynchronously, so disabling the button after the call
                // still happens before any callback runs.
                postComment(msg, name, num)
                bt_send_cm.isEnabled = false
                anim.start()
            }
        }

    }


    fun postComment(msg: String, name: String, num: String, tries: Int = 0) {
        // The id is read from the intent on every attempt; the !! throws if the activity was
        // started without extras.
        val url = "https://api.example/service/postComment/v-1/" + intent.extras!!.getInt("id")
        ApiClient.getClient().postComment(url, msg, name, num).enqueue(object : Callback<PostCommentModel> {
            override fun onResponse(call: Call<PostCommentModel>, response: Response<PostCommentModel>) {
                if (response.isSuccessful) {
                    cl_main.visibility = View.GONE
                    cl_success.visibility = View.VISIBLE
                    // CommentsActivity compares this day number (year * 1000 + day of year) against
                    // today to allow at most one comment per day for this ad.
                    Hawk.put("c" + intent.extras!!.getInt("id"), commentDay())
                } else {
                    Toast.makeText(applicationContext, "onResponseElse", Toast.LENGTH_LONG).show()
                }
                // Re-enabled after both a success and a non-2xx status.
                bt_send_cm.isEnabled = true
                anim.stop()
            }

            override fun onFailure(call: Call<PostCommentModel>, t: Throwable) {
                t.printStackTrace()
                // tries starts at 0, so at most four requests are sent. A failure while hasNetwork
                // reports false ends the retries at once.
                if (App.hasNetwork() && tries < 3) {
                    // Resends the same message, name and number, at most three times; the button
                    // stays disabled meanwhile.
                    postComment(msg, name, num, tries + 1)
                    return
                } else {
                    Toast.makeText(applicationContext, "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید", Toast.LENGTH_LONG).show()
                }
                bt_send_cm.isEnabled = true
                anim.stop()
            }
        })
    }

    /**
     * commentDay sits in the companion so CommentsActivity can compute today's value without an
     * instance. Day of year is at most 366, below 1000, so each year gets its own range. Day 45
     * gives year * 1000 + 45, and the value changes when the calendar day changes, which lifts the
     * block.
     */
    companion object {
        /** The day a comment is kept under: year * 1000 + day of year. */
        fun commentDay(day: Calendar = Calendar.getInstance()) = day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR)
    }
}
