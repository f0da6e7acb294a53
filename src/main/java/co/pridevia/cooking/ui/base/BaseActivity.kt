/*
 * Applies the day/night and font theme before the activity is created and, while it is resumed,
 * keeps refreshing a bottom banner image. onResume starts a new Timer that fetches a banner from
 * ApiClient; each response with an image is cross-faded into ivBanner and gets a click handler
 * that opens a link chosen by the banner type. onPause cancels requests and the timer, so the next
 * resume schedules a fresh one. The fade and toast helpers post to the UI thread, so they can be
 * called from any thread.
 */
package co.pridevia.cooking.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import co.pridevia.cooking.App
import co.pridevia.cooking.GlideApp
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.model.BannerModel

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    /**
     * A subclass must assign this before onResume; while it is null no banner timer starts, and
     * the response handler dereferences it with !!.
     */
    var ivBanner: AppCompatImageView? = null
    private var bannerModel: BannerModel? = null
    private var bottomBannerTimer: Timer? = null
    /**
     * Milliseconds between fetches; with the 600 ms delay, fetches run at 0.6 s, 20.1 s and 39.6 s
     * after each resume.
     */
    private val bottomBannerTime: Long = 19500
    private val bottomBannerDelay: Long = 600
    val bottomBannerFadeTime = 600

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so inflated views use it; auto theme first
        // syncs day mode with isNowDay, so the checks below see the current value.
        if (Options.isAutoTheme()) Options.setDayMode(Options.isNowDay())
        // Font names starting with "iransans" use the Iransans styles and all others the Iranyekan
        // ones; day mode picks Light over Dark.
        if (Options.getFontName().startsWith("iransans")) setTheme(if (Options.isDayMode()) R.style.LightIransans else R.style.DarkIransans)
        else setTheme(if (Options.isDayMode()) R.style.LightIranyekan else R.style.DarkIranyekan)
        super.onCreate(savedInstanceState)
    }

    private fun getBanner() {
        if (ivBanner != null && Options.getBottomBannerVisibility()) {
            getBannerTimer().scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    getBannerFromService()
                }
            }, bottomBannerDelay, bottomBannerTime)
        }
    }

    private fun getBannerFromService() {
        // The shared call is cloned because a Retrofit Call can be executed only once.
        ApiClient.bottomBannerCall.clone().enqueue(object : Callback<BannerModel> {
            override fun onResponse(call: Call<BannerModel>, response: Response<BannerModel>) {
                // Responses that arrive after the activity starts finishing are dropped.
                if (isFinishing) return
                val banner = response.body()
                // A banner with no image logs no view event and sets no click handler: the
                // picture shown keeps its own banner.
                if (banner?.image.isNullOrEmpty()) return
                bannerModel = banner
                try {
                    GlideApp.with(this@BaseActivity)
                        .load(bannerModel!!.image)
                        .transition(DrawableTransitionOptions.withCrossFade(bottomBannerFadeTime))
                        .into(ivBanner!!)
                } catch (e: IllegalArgumentException) {
                }
                App.sendToFirebaseAnalytics("BANNER_BOTTOM_VIEW")
                // The handler reads bannerModel when tapped, so it follows the latest banner that
                // had an image.
                ivBanner!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        App.sendToFirebaseAnalytics("BANNER_BOTTOM_CLICK")
                        var intent: Intent? = null
                        val type: Int? = bannerModel?.type
                        // Types 1 and 2 append website to a fixed site path, and type 3 uses
                        // website as the full URL; any other type leaves intent null, the failing
                        // startActivity is caught, and the tap does nothing.
                        when (type) {
                            1 -> intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://news-site.example/fa/news/" + bannerModel!!.website + "/")
                            )
                            2 -> intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://main-site.example/" + bannerModel!!.website + "/")
                            )
                            3 -> intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(bannerModel!!.website))
                        }
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                })
            }

            // Failures are ignored; the next timer tick tries again.
            override fun onFailure(call: Call<BannerModel>, t: Throwable) {

            }
        })
    }

    /**
     * Fades the view out over Options.animationDuration and sets GONE only when the fade ends, so
     * the view keeps its layout space until then.
     */
    fun setGone(view: View) {
        runOnUiThread {
            view.animate().alpha(0F).setDuration(Options.animationDuration)
                .withEndAction {
                    view.visibility = View.GONE
                }
        }
    }

    /**
     * Alpha is reset to 0 so the fade always starts from transparent, and VISIBLE is set as the
     * fade begins.
     */
    fun setVisible(view: View) {
        runOnUiThread {
            view.alpha = 0F
            view.animate().alpha(1F).setDuration(Options.animationDuration)
                .withStartAction {
                    view.visibility = View.VISIBLE
                }
        }
    }

    // view.setGone() / view.setVisible() forms of the two helpers above.
    @JvmName("setGoneExt") fun View.setGone() = this@BaseActivity.setGone(this)
    @JvmName("setVisibleExt") fun View.setVisible() = this@BaseActivity.setVisible(this)

    fun toast(toast: String) {
        runOnUiThread {
            Toast.makeText(this, toast, Toast.LENGTH_LONG).show()
        }
    }

    private fun getBannerTimer(): Timer {
        return Timer().also { bottomBannerTimer = it }
    }

    override fun onPause() {
        super.onPause()
        ApiClient.cancelAllRequest()
        // A cancelled Timer cannot be scheduled again, so the field is cleared and onResume
        // creates a new one.
        bottomBannerTimer?.cancel()
        bottomBannerTimer = null
    }

    override fun onResume() {
        super.onResume()
        getBanner()
    }
}
