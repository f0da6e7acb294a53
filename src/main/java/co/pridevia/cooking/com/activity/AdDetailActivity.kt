/*
 * Shows the detail screen for one ad, picked by the integer "ID" extra, which becomes the id that
 * every service URL ends with or embeds. onCreate starts the detail request through
 * DetailCallback, and the public fetch and UI methods here (gallery, related ads, map, dialogs,
 * addView) are there for it to use. The gallery, related-ads and form requests are Retrofit
 * callbacks that enqueue themselves again, up to three times, while a network is reported.
 * Reserving runs showReserveDialog, then the date picker, onDateSet, the time picker and
 * onTimeSet, which writes the picked date and time into the open reserve dialog. Dialing,
 * navigation, photos, catalog, rating and reservation are handed to listener classes built with
 * this activity and the current ad.
 */
package co.pridevia.cooking.com.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.PagerAdapter

import co.pridevia.cooking.App
import co.pridevia.cooking.GlideApp
import co.pridevia.cooking.R
import co.pridevia.cooking.com.adapter.adDetail.RelatedAdsAdapter
import co.pridevia.cooking.com.model.EmkanatModel
import co.pridevia.cooking.com.model.StatusModel
import co.pridevia.cooking.com.model.ad.AdModel
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.ui.base.BaseActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.com_ad_detail.*
import kotlinx.android.synthetic.main.com_call_form.*
import kotlinx.android.synthetic.main.com_reserve_dialog.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdDetailActivity : BaseActivity(), OnMapReadyCallback, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * The "ID" extra as a string; every request URL embeds it, and it is turned back into an Int
     * for CommentsActivity.
     */
    lateinit var id: String
    var scrollToTitle = 0
    /**
     * Start at 0.0; onMapReady and the full map screen use whatever values these hold when they
     * run.
     */
    var lat = 0.0
    var lng = 0.0
    /**
     * Filled by onDateSet, then joined with selectedTime by onTimeSet.
     */
    var selectedDate = ""
    var selectedTime = ""
    /**
     * Assigned only at the end of showReserveDialog; onTimeSet reads it, so a time pick before any
     * reserve dialog was shown throws UninitializedPropertyAccessException.
     */
    private lateinit var reserveDialog: Dialog

    lateinit var emkanatTotalList: ArrayList<EmkanatModel>
    /**
     * The ad DetailCallback last showed; the click listeners below act on it.
     */
    lateinit var ad: AdModel
    var scrolUp = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_ad_detail)
        // Returning here keeps the lateinit id from being read when the extra is missing.
        if (intent?.extras == null || !intent.extras!!.containsKey("ID")) {
            finish()
            return
        }
        // Bundle.getInt gives 0 when "ID" holds a value that is not an Int, so the extra must be
        // put as an Int.
        id = intent.extras!!.getInt("ID").toString()

        // The request is asynchronous; the views are wired below before any response can arrive on
        // the main thread.
        getDetail()
        // The first start stores the amenities; without it they are read from the asset here.
        emkanatTotalList = Hawk.get("emkanat") ?: Gson().fromJson(assets.open("com_emkanat.json").reader(),
                object : TypeToken<ArrayList<EmkanatModel>>() {}.type)

        ic_back.setOnClickListener {
            finish()
        }

        comment_box.setOnClickListener(CallFormClickListener(this))
        tv_comments.setOnClickListener {
            startActivity(Intent(this, CommentsActivity::class.java).putExtra("ID", id.toInt()))
        }
    }

    /**
     * tries goes to DetailCallback so it can keep its own retry count; for id "42" the URL ends in
     * "/v-4/42".
     */
    fun getDetail(tries: Int = 0) {
        val url = "https://api.example/service/addetails/v-4/" + id
        ApiClient.getClient().getAd(url).enqueue(DetailCallback(this, tries))
    }

    fun getPhotoGallery(tries: Int = 0) {
        val url = "https://api.example/service/photo-gallery/" + id + "/v-2"
        ApiClient.getClient().getPhotoGallery(url).enqueue(object : Callback<List<String>> {
            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                if (response.isSuccessful) {
                    // A successful response is expected to carry a body; a null body throws here.
                    val images = response.body()!!.toMutableList()
                    if (images.isEmpty()) {
                        // An empty list hides both the slider and its page indicator instead of
                        // showing an empty pager.
                        images_slider.visibility = View.GONE
                        indicator_images.visibility = View.GONE
                    } else {
                        images_slider.adapter = SliderAdapter(this@AdDetailActivity, images)
                        indicator_images.setViewPager(images_slider)
                    }
                } else {
                    Toast.makeText(applicationContext, "onResponseElse", Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                t.printStackTrace()
                // A failure while the device reports a network enqueues the same request again at
                // once, at most three times.
                if (App.hasNetwork() && tries < 3) getPhotoGallery(tries + 1)
                else Toast.makeText(applicationContext, "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید", Toast.LENGTH_LONG).show()
            }
        })
    }

    fun getRelatedAds(tries: Int = 0) {
        // The trailing "/20" comes after the id, so for id "42" the path ends in "/42/20".
        val url = "https://api.example/service/relatedAds/v-2/" + id + "/20"
        ApiClient.getClient().getRelatedAds(url).enqueue(object : Callback<List<EmkanatModel>> {
            override fun onResponse(call: Call<List<EmkanatModel>>, response: Response<List<EmkanatModel>>) {
                if (response.isSuccessful) {
                    val adList = response.body()!!.toMutableList()
                    if (adList.isEmpty()) {
                        recyclerView_relatedAds.visibility = View.GONE
                        tv_relatedAds.visibility = View.GONE
                    } else {
                        // Related ads are laid out three per row.
                        recyclerView_relatedAds.layoutManager = GridLayoutManager(this@AdDetailActivity, 3)
                        recyclerView_relatedAds.adapter = RelatedAdsAdapter(this@AdDetailActivity, adList)
                    }
                } else Toast.makeText(applicationContext, "onResponseElse", Toast.LENGTH_LONG).show()
            }

            override fun onFailure(call: Call<List<EmkanatModel>>, t: Throwable) {
                t.printStackTrace()
                if (App.hasNetwork() && tries < 3) getRelatedAds(tries + 1)
                else Toast.makeText(applicationContext, "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Called once the map is ready. It centres the map at zoom 15 on lat/lng and drops a marker
     * titled with the ad title currently shown in tv_title.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        googleMap!!.uiSettings.isMyLocationButtonEnabled = false
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f))
        googleMap.addMarker(MarkerOptions().position(LatLng(lat, lng)).title(tv_title.text.toString()))

        // The transparent view over the map takes taps and opens the full map screen with the same
        // position and title.
        iv_transparent.setOnClickListener {
            startActivity(Intent(this, MapDialogActivity::class.java)
                    .putExtra("lat", lat)
                    .putExtra("lng", lng)
                    .putExtra("name", tv_title.text.toString()))
        }
    }

    /**
     * Opens a full-screen, untitled call form with a transparent background; the close and send
     * listeners each get the dialog so they can read its fields and dismiss it.
     */
    fun showCallFormDialog() {
        val callDialog = Dialog(this)
        callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        callDialog.setContentView(R.layout.com_call_form)
        val window = callDialog.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
        }

        callDialog.ic_closeForm.setOnClickListener(CloseFormClickListener(callDialog))
        callDialog.bt_send_form.setOnClickListener(SendFormClickListener(callDialog, this))

        callDialog.show()
    }

    /**
     * Opens the reserve form with the given title; reserveType is passed on to the send listener
     * and from there to requestReserve.
     */
    fun showReserveDialog(title: String, reserveType: Int) {
        val dateDialog = Dialog(this)
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dateDialog.setContentView(R.layout.com_reserve_dialog)
        val window = dateDialog.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dateDialog.tv_reserve_title.text = title

        dateDialog.ic_reserve_close.setOnClickListener(CloseReserveClickListener(dateDialog))

        dateDialog.view_reserve_goToDate.setOnClickListener {
            // A new PersianCalendar holds the current date, so the picker opens on today.
            val pc = PersianCalendar()
            val dpd = DatePickerDialog.newInstance(this, pc.persianYear, pc.persianMonth, pc.persianDay)
            // Days before today cannot be picked.
            dpd.minDate = PersianCalendar()
            // The picker uses the platform fragmentManager, not the support one.
            dpd.show(this@AdDetailActivity.fragmentManager, "Datepickerdialog")
        }

        dateDialog.bt_reserve_send.setOnClickListener(SendReserveClickListener(dateDialog, this, title, reserveType))

        dateDialog.show()
        // Kept after show so onTimeSet can write into this dialog's date field.
        reserveDialog = dateDialog
    }

    /**
     * Posts the name and phone to the free-call endpoint for this ad; only failures are handled,
     * retrying up to three more times and then showing a long toast.
     */
    fun requestCallForm(name: String, phone: String, tries: Int = 0) {
        val url = "https://api.example/service/freeCall/v-1/" + id
        ApiClient.getClient().requestCall(url, name, phone).enqueue(object : Callback<StatusModel> {
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {

            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                t.printStackTrace()
                if (App.hasNetwork() && tries < 3) requestCallForm(name, phone, tries + 1)
                else Toast.makeText(applicationContext, "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید", Toast.LENGTH_LONG).show()

            }
        })
    }

    fun requestReserve(name: String, phone: String, date: String, reserveType: Int, tries: Int = 0) {
        var url = ""

        // The endpoint depends on the kind of request; unknown types get an empty url
        when (reserveType) {
            // Types 8 and 9 share one endpoint, but reserveType itself is still sent with the
            // request.
            3, 4, 5, 6, 7 -> {
                url = "https://api.example/service/reserve/v-1/" + id
            }
            2 -> {
                url = "https://api.example/service/meeting/v-1/" + id
            }
            8 -> {
                url = "https://api.example/service/freeConsultation/v-1/" + id
            }
            9 -> {
                url = "https://api.example/service/freeConsultation/v-1/" + id
            }
            10 -> {
                url = "https://api.example/service/brideVisit/v-1/" + id
            }
        }
        // The client call takes phone before name.
        ApiClient.getClient().requestReserve(url, phone, name, date, reserveType).enqueue(object : Callback<StatusModel> {
            override fun onResponse(call: Call<StatusModel>, response: Response<StatusModel>) {

            }

            override fun onFailure(call: Call<StatusModel>, t: Throwable) {
                t.printStackTrace()
                // Unlike the other requests, no toast is shown once the retries run out.
                if (App.hasNetwork() && tries < 3) requestReserve(name, phone, date, reserveType, tries + 1)
            }
        })
    }

    /**
     * One number is dialled or texted at once; for several the user picks one first.
     */
    fun requestCall(isSms: Boolean, numbers: List<String>) {
        // SMS opens a SENDTO intent for the number; a call goes through DialClickListener with a
        // one-number list, using the decor view as the clicked view.
        val go = { n: String ->
            if (isSms) startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", n, null)))
            else DialClickListener(this, arrayListOf(n)).onClick(window.decorView)
        }
        // An empty list also reaches the chooser, which then has no items.
        if (numbers.size == 1) go(numbers[0])
        else AlertDialog.Builder(this).setItems(numbers.toTypedArray()) { _, i -> go(numbers[i]) }.show()
    }

    /**
     * Reuses the navigation listener as if its view had been clicked.
     */
    fun showDirection() = NavigateClickListener(this).onClick(window.decorView)

    /**
     * Starts this screen again with its intent, which keeps the extras DetailCallback put on it.
     */
    fun recreateActivity() {
        finish()
        startActivity(intent)
    }

    /**
     * These delegates all build their listener from the lateinit ad field, so they may only run
     * after it is set, except loadFullPhoto, which uses the ad passed in.
     */
    fun loadFullPhoto(ad: AdModel, position: Int) = CoverClickListener(this, ad).onClick(window.decorView)

    fun downloadFile(url: String?) = CatalogClickListener(this, ad).onClick(window.decorView)

    fun rateDialog(adId: Int) = RateClickListener(this, ad).onClick(window.decorView)

    fun reservationCalendar(url: String) = ReserveClickListener(this, ad).onClick(window.decorView)

    /**
     * v must be attached; a detached view has a null parent and the cast throws.
     */
    fun removeView(v: View) = (v.parent as ViewGroup).removeView(v)

    /**
     * Puts child at index in parent (in its only child for a NestedScrollView), full width with
     * margin dp around it and its text aligned by gravity.
     */
    fun addView(parent: ViewGroup, child: View, index: Int, margin: Int, gravity: Int) {
        // A NestedScrollView holds a single child, so the view goes into that child's layout.
        val target = if (parent is NestedScrollView) parent.getChildAt(0) as ViewGroup else parent
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(dpToPx(margin), dpToPx(margin), dpToPx(margin), dpToPx(margin))
        (child as TextView).gravity = gravity
        // An index beyond the end is clamped; index 10 with 4 children inserts at 4, the end.
        target.addView(child, minOf(index, target.childCount), params)
    }

    fun dpToPx(dp: Int): Int {
        // Converts using the screen density and truncates, so 5 dp at density 1.5 gives 7.5 and
        // then 7 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), this.resources.displayMetrics).toInt()
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based, so month index 0 and day 5 give "year/1/5".
        selectedDate = year.toString() + "/" + (monthOfYear + 1) + "/" + dayOfMonth

        // Chains straight into a 24-hour time picker that starts at 0:00.
        val timePickerDialog = TimePickerDialog.newInstance(this@AdDetailActivity, 0, 0, true)
        timePickerDialog.show(this@AdDetailActivity.fragmentManager, "Timepickerdialog")
    }

    override fun onTimeSet(view: RadialPickerLayout?, hourOfDay: Int, minute: Int) {
        // No zero padding is added, so 9 hours 5 minutes becomes "9:5".
        selectedTime = "" + hourOfDay + ":" + minute
        reserveDialog.et_reserve_date.setText(selectedDate + " , " + selectedTime)
    }

    /**
     * Pages the gallery URLs, one inflated slide per image, with Glide showing the placeholder
     * both while loading and on error.
     */
    inner class SliderAdapter(private val context: Context, private val images: List<String>) : PagerAdapter() {

        private val inflater: LayoutInflater

        init {
            this.inflater = LayoutInflater.from(context)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so identity with the view
            // is the match.
            return view == `object`
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun instantiateItem(view: ViewGroup, position: Int): Any {
            val myImageLayout = inflater.inflate(R.layout.com_slide, view, false)
            val myImage = myImageLayout.findViewById(R.id.iv_slider) as ImageView

            GlideApp.with(context)
                    .load(images[position])
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .into(myImage)

            // The page is added at index 0 of the pager; ViewPager places pages by their own
            // layout, not by child order.
            view.addView(myImageLayout, 0)
            return myImageLayout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key object is the page view, so it can be removed directly.
            container.removeView(`object` as View)
        }
    }

}
