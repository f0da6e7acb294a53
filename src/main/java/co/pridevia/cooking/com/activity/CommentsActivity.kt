/*
 * Shows the comment list of one ad in a full-window dialog and lets the user open
 * PostCommentActivity to add a comment. onCreate reads the ad id, starts the loading animation and
 * calls getComments, which fetches the list and fills the RecyclerView through a CommentsAdapter.
 * Both add-comment views run the same check first. If the Hawk key "c" + id holds today's
 * commentDay value, which PostCommentActivity writes after a successful post, a toast is shown
 * instead of opening the form. The id is passed on under the "id" extra, which PostCommentActivity
 * reads.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import co.pridevia.cooking.App
import co.pridevia.cooking.R
import co.pridevia.cooking.com.adapter.CommentsAdapter
import co.pridevia.cooking.com.model.Rate
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.ui.base.BaseActivity

import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.com_comments.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommentsActivity : BaseActivity() {

    /**
     * Ad id from the intent; it is used in the comments URL, in the Hawk key and in the extra
     * passed to PostCommentActivity.
     */
    var id: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_comments)
        anim2.start()
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        ic_close.setOnClickListener { finish() }
        val extras = intent.extras!!
        // This screen reads the upper-case "ID" key, unlike the "id" key it passes on; a missing
        // key reads as 0.
        id = extras.getInt("ID")
        getComments()

        tv_addCm.setOnClickListener {
            // The key holds the day number (year * 1000 + day of year) written by
            // PostCommentActivity after a successful post. It must be an Int or the cast throws.
            if (Hawk.contains("c" + id)) {
                if ((Hawk.get<Any>("c" + id) as Int) == PostCommentActivity.commentDay()) {
                    Toast.makeText(applicationContext, "امکان ارسال بیش از 1 نظر در روز برای این آگهی وجود ندارد.", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
            }
            startActivity(Intent(this,PostCommentActivity::class.java).putExtra("id",id))
        }
        // Second entry point, with the same once-per-day check as tv_addCm.
        tv_addComment.setOnClickListener {
            if (Hawk.contains("c" + id)) {
                if ((Hawk.get<Any>("c" + id) as Int) == PostCommentActivity.commentDay()) {
                    Toast.makeText(applicationContext, "امکان ارسال بیش از 1 نظر در روز برای این آگهی وجود ندارد.", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
            }
            startActivity(Intent(this,PostCommentActivity::class.java).putExtra("id",id))
        }
    }

    fun getComments(tries: Int = 0) {
        val url = "https://api.example/services/ads/Comments/$id/"
        ApiClient.getClient().getComments(url).enqueue(object : Callback<List<Rate.Comments>> {
            override fun onResponse(call: Call<List<Rate.Comments>>, response: Response<List<Rate.Comments>>) {
                if (response.isSuccessful) {
                    // An empty list leaves tv_addCm visible so a first comment can be added; a
                    // non-empty list hides it once the adapter is set.
                    if (!response.body()!!.isEmpty()) {
                        recyclerView_cm.layoutManager = LinearLayoutManager(this@CommentsActivity, LinearLayoutManager.VERTICAL, false)
                        recyclerView_cm.adapter = CommentsAdapter(this@CommentsActivity, response.body()!!)
                        tv_addCm.visibility = View.GONE
                    }

                }
                // Reached for every response, including non-2xx ones, so the loading overlay is
                // removed even when no list is shown.
                anim2.stop()
                cl_anim2.visibility = View.GONE
            }

            override fun onFailure(call: Call<List<Rate.Comments>>, t: Throwable) {
                t.printStackTrace()
                // Up to four requests in total, since tries starts at 0.
                if (App.hasNetwork() && tries < 3) {
                    // Retries at once, at most three times, while the network is reported
                    // available.
                    getComments(tries + 1)
                } else {
                    Toast.makeText(applicationContext, "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید", Toast.LENGTH_LONG).show()
                }
            }
        })
    }
}
