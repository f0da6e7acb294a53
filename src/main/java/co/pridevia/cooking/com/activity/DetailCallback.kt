/*
 * Retrofit callback that fills AdDetailActivity's detail screen from a fetched AdModel. On success
 * it stores the model on the activity, fills the sections every ad has (title, discount,
 * description, photo, address, phones, sharing, map), and then takes one of two branches: a short
 * layout with related ads, or the full layout with links, videos, amenities, hours, ratings and
 * reservation. It then sets the scroll threshold and a scroll listener that moves the title and
 * shows or hides the header. State shared with the activity includes ad, lat, lng, scrollToTitle
 * and scrolUp. A failed call retries through activity.getDetail.
 */
package co.pridevia.cooking.com.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import co.pridevia.cooking.App
import co.pridevia.cooking.GlideApp
import co.pridevia.cooking.R
import co.pridevia.cooking.com.adapter.adDetail.EmkanatAdapter
import co.pridevia.cooking.com.adapter.adDetail.PhonesAdapter
import co.pridevia.cooking.com.adapter.adDetail.RatingsAdapter
import co.pridevia.cooking.com.adapter.adDetail.RelatedAdapter
import co.pridevia.cooking.com.adapter.adDetail.RelatedVideoAdapter
import co.pridevia.cooking.com.adapter.adDetail.WorkTimesAdapter
import co.pridevia.cooking.com.customViews.IranSansExpandableTextView
import co.pridevia.cooking.com.model.ad.AdModel
import co.pridevia.cooking.com.model.ad.WorkingHourModel

import com.google.android.gms.maps.SupportMapFragment
import com.mikepenz.iconics.view.IconicsImageView

import me.relex.circleindicator.CircleIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * tries counts the attempts made before this one and is 0 for the first request; onFailure
 * compares it with 3 and passes tries + 1 on.
 */
class DetailCallback(private val activity: AdDetailActivity, private val tries: Int = 0) : Callback<AdModel?> {
    override fun onResponse(call: Call<AdModel?>, response: Response<AdModel?>) {
        // An HTTP error status falls through to the toast in the else branch; both outcomes still
        // hide the loading view at the end of onResponse.
        if (response.isSuccessful) {
            val model = response.body()!!
            // The model is stored on the activity before any view is filled.
            activity.ad = model
            activity.findViewById<TextView>(R.id.tv_title).text = model.title
            // A discount of 0 hides the badge; any other value is shown with a percent sign, so 15
            // becomes "15%".
            if (model.discount == 0) {
                activity.findViewById<TextView>(R.id.tv_discount).visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.tv_discount).text = model.discount.toString() + "%"
            }
            activity.findViewById<IranSansExpandableTextView>(R.id.tv_description).text = model.description
            // A description under 5 lines needs no toggle, so the show-more button is hidden.
            if (activity.findViewById<IranSansExpandableTextView>(R.id.tv_description).lineCount < 5) {
                activity.findViewById<TextView>(R.id.bt_showMore).visibility = View.GONE
            }
            activity.findViewById<TextView>(R.id.bt_showMore).setOnClickListener {
                val bt_showMore = activity.findViewById<TextView>(R.id.bt_showMore)
                val tv_description = activity.findViewById<IranSansExpandableTextView>(R.id.tv_description)
                // The button's own label holds the toggle state: while it shows the first label
                // the description is collapsed, so a tap expands it and switches the label, and
                // the next tap reverses both.
                if (bt_showMore.text == "بیشتر...") {
                    tv_description.expand()
                    bt_showMore.text = "کمتر..."
                } else {
                    tv_description.collapse()
                    bt_showMore.text = "بیشتر..."
                }
            }
            // The main photo loads from model.image through the generated Glide API.
            GlideApp.with(activity).load(model.image).into(activity.findViewById<ImageView>(R.id.iv_photo))
            // An empty address hides tv_showWebsite01 and the location icon instead of showing an
            // empty line.
            if (model.address.isEmpty()) {
                activity.findViewById<TextView>(R.id.tv_showWebsite01).visibility = View.GONE
                activity.findViewById<IconicsImageView>(R.id.ic_loc).visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.tv_address).text = model.address
            }
            // Landline numbers come first, then mobile numbers; this combined list drives the call
            // row and the share text. For phone ["a"] and mobile ["b"] it is ["a", "b"].
            val mobilePhoneList: MutableList<String> = ArrayList(model.phone)
            mobilePhoneList.addAll(model.mobile)
            activity.findViewById<RecyclerView>(R.id.recyclerView_call).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            activity.findViewById<RecyclerView>(R.id.recyclerView_call).adapter = PhonesAdapter(activity, mobilePhoneList)
            // The SMS and email controls depend on mobile numbers, and the email one on an email
            // too. A landline alone still shows the call row but hides these.
            if (model.mobile.isEmpty()) {
                activity.findViewById<IconicsImageView>(R.id.ic_msg).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_sendMsg).visibility = View.GONE
                activity.findViewById<TextView>(R.id.iranSansTextView16).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.cl_call_sms).visibility = View.GONE
            } else {
                // The message row shows the first mobile number only.
                activity.findViewById<TextView>(R.id.tv_msgNum).text = model.mobile[0]
                // Without an email only the email controls are hidden; the SMS row stays because a
                // mobile number exists.
                if (model.email.isNullOrEmpty()) {
                    activity.findViewById<IconicsImageView>(R.id.ic_msg).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tv_sendMsg).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.iranSansTextView16).visibility = View.GONE
                }
                // The mailto intent starts only on KitKat or later; on older versions the tap does
                // nothing.
                activity.findViewById<TextView>(R.id.tv_sendMsg).setOnClickListener {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        activity.startActivity(Intent(Intent.ACTION_SENDTO)
                                .setData(Uri.fromParts("mailto", model.email, null)))
                    }
                }
                // Tapping the SMS row opens a messaging app addressed to the first mobile number.
                activity.findViewById<ConstraintLayout>(R.id.cl_call_sms).setOnClickListener {
                    val parts = ArrayList<String>()
                    parts.add(model.mobile[0])
                    if (parts.size == 1) {
                        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", parts[0], null))
                        activity.startActivity(intent)
                    } else if (parts.size > 1) {
                        activity.requestCall( true, parts)
                    }
                }
            }
            // One number dials at once with ACTION_CALL, two or more go to activity.requestCall
            // with false, and an empty list makes the tap do nothing. For ["a", "b"] requestCall
            // gets both numbers.
            activity.findViewById<ConstraintLayout>(R.id.cl_call_call).setOnClickListener {
                if (mobilePhoneList.size == 1) {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobilePhoneList[0]))
                    activity.startActivity(intent)
                } else if (mobilePhoneList.size > 1) {
                    activity.requestCall(false, mobilePhoneList)
                }
            }
            // The icon and the text label share the same text, built on each tap from the combined
            // number list, title, address, category and link.
            activity.findViewById<IconicsImageView>(R.id.ic_share).setOnClickListener {
                val excerpt =  ShareDialog.CreateExcerpt(mobilePhoneList, model.title, model.address, model.categoryName, model.link)
                ShareDialog.Adv(activity, excerpt).show();
            }
            activity.findViewById<TextView>(R.id.tv_share).setOnClickListener {
                val excerpt =  ShareDialog.CreateExcerpt(mobilePhoneList, model.title, model.address, model.categoryName, model.link)
                ShareDialog.Adv(activity, excerpt).show();
            }
            // latLng is expected as "lat,lng". An empty or null value, or the literal "null,null",
            // hides the whole map section.
            val lat_lng = model.latLng
            if (lat_lng.isNullOrEmpty() || lat_lng == "null,null") {
                activity.findViewById<ConstraintLayout>(R.id.cl_map).visibility = View.GONE
            } else {
                // Everything before the first comma becomes lat and everything after it becomes
                // lng, so "35.7,51.4" gives 35.7 and 51.4.
                val comma_index = lat_lng.indexOf(',')
                activity.lat = lat_lng.substring(0, comma_index).toDouble()
                activity.lng = lat_lng.substring(lat_lng.indexOf(',') + 1, lat_lng.length).toDouble()
                // The activity is the map-ready callback, and lat and lng are already stored on it
                // when the map is requested; without a map fragment in the layout, no map is
                // requested.
                if (activity.supportFragmentManager.findFragmentById(R.id.map) != null) {
                    val mapFragment = activity.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
                    mapFragment!!.getMapAsync(activity)
                }
                // bt_near is hidden only when the ad has coordinates.
                activity.findViewById<Button>(R.id.bt_near).visibility = View.GONE
            }
            // The direction link is wired for every ad, even when the map section was hidden.
            activity.findViewById<TextView>(R.id.tv_showDirection).setOnClickListener { activity.showDirection() }
            // A non-featured item loads related ads and hides every section that only featured
            // items fill, unless tv_toSpecial reopened it with the "featuredInCategory" extra.
            if (!model.featuredInCategory && activity.intent.getStringExtra("featuredInCategory") != "true") {
                // Only this short layout loads related ads; the full layout hides that list
                // further down.
                activity.getRelatedAds()
                activity.findViewById<ViewPager>(R.id.images_slider).visibility = View.GONE
                activity.findViewById<CircleIndicator>(R.id.indicator_images).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.cl_relatedVideo).visibility = View.GONE
                activity.findViewById<TextView>(R.id.iranSansTextView13).visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.recyclerView_emkanat).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.cl_work).visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.recyclerView_rates).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_addRate).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_callForm).visibility = View.GONE
                activity.findViewById<IconicsImageView>(R.id.ic_form_call).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_comments).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_shoar).visibility = View.GONE
                activity.findViewById<IconicsImageView>(R.id.ic_quot1).visibility = View.GONE
                activity.findViewById<IconicsImageView>(R.id.ic_quot2).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.cl_internetPages).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.cl_call_form).visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.recyclerView_related).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_showWebsite03).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_reserve).visibility = View.GONE
                activity.findViewById<IconicsImageView>(R.id.ic_reserve).visibility = View.GONE
                // The extra is written to activity.intent, the same intent the check above reads,
                // so after recreateActivity the next response takes the full-layout branch.
                activity.findViewById<TextView>(R.id.tv_toSpecial).setOnClickListener {
                    activity.intent.putExtra("featuredInCategory","true")
                    activity.recreateActivity()
                }
            } else {
                // The form row and its text label do the same thing: show the comment hint and
                // slide the comment box up.
                activity.findViewById<ConstraintLayout>(R.id.cl_call_form).setOnClickListener {
                    activity.findViewById<View>(R.id.addCommentHint).visibility = View.VISIBLE
                    val mSlideUp = AnimationUtils.loadAnimation(activity, R.anim.slide_up)
                    activity.findViewById<View>(R.id.comment_box).startAnimation(mSlideUp)
                }
                activity.findViewById<TextView>(R.id.tv_callForm).setOnClickListener {
                    activity.findViewById<View>(R.id.addCommentHint).visibility = View.VISIBLE
                    val mSlideUp = AnimationUtils.loadAnimation(activity, R.anim.slide_up)
                    activity.findViewById<View>(R.id.comment_box).startAnimation(mSlideUp)
                }
                // Related articles fill a vertical list; with none, both the list and its heading
                // are hidden.
                if (model.articles.isNotEmpty()) {
                    activity.findViewById<RecyclerView>(R.id.recyclerView_related).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    activity.findViewById<RecyclerView>(R.id.recyclerView_related).adapter = RelatedAdapter(activity, model.articles)
                } else {
                    activity.findViewById<TextView>(R.id.tv_showWebsite03).visibility = View.GONE
                    activity.findViewById<RecyclerView>(R.id.recyclerView_related).visibility = View.GONE
                }
                // The full layout hides the upgrade prompt and the related-ads heading and list
                // that the other branch uses.
                activity.findViewById<ConstraintLayout>(R.id.cl_toSpecial).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_relatedAds).visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.recyclerView_relatedAds).visibility = View.GONE
                // The photo gallery is requested only for the full layout.
                activity.getPhotoGallery()
                // The main photo becomes tappable only when a cover exists, and a tap opens the
                // full-size viewer at index 0.
                if (model.cover != null && !model.cover.isNullOrEmpty()) {
                    activity.findViewById<ImageView>(R.id.iv_photo).setOnClickListener {
                        activity.loadFullPhoto(model, 0)
                    }
                }
                // Each link row (website, Instagram, Telegram, catalog) is hidden together with
                // its icon when its value is null or empty; otherwise a tap opens the URL with
                // ACTION_VIEW.
                if (model.website == null  || model.website.isNullOrEmpty()) {
                    activity.findViewById<TextView>(R.id.tv_showWebsite).visibility = View.GONE
                    activity.findViewById<IconicsImageView>(R.id.ic_website).visibility = View.GONE
                } else {
                    activity.findViewById<TextView>(R.id.tv_showWebsite).setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.website))
                        activity.startActivity(intent)
                    }
                }
                if (model.instagram == null || model.instagram.isNullOrEmpty()) {
                    activity.findViewById<TextView>(R.id.tv_showInsta).visibility = View.GONE
                    activity.findViewById<IconicsImageView>(R.id.ic_instagram).visibility = View.GONE
                } else {
                    activity.findViewById<TextView>(R.id.tv_showInsta).setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.instagram))
                        activity.startActivity(intent)
                    }
                }
                if (model.telegram == null || model.telegram.isNullOrEmpty()) {
                    activity.findViewById<TextView>(R.id.tv_showTlg).visibility = View.GONE
                    activity.findViewById<IconicsImageView>(R.id.ic_telegram).visibility = View.GONE
                } else {
                    activity.findViewById<TextView>(R.id.tv_showTlg).setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(model.telegram))
                        activity.startActivity(intent)
                    }
                }
                if (model.catalog == null || model.catalog.isNullOrEmpty()) {
                    activity.findViewById<TextView>(R.id.tv_showCatal).visibility = View.GONE
                    activity.findViewById<IconicsImageView>(R.id.ic_catal).visibility = View.GONE
                } else {
                    // The catalog goes to activity.downloadFile instead of a browser.
                    activity.findViewById<TextView>(R.id.tv_showCatal).setOnClickListener { v: View? -> activity.downloadFile(model.catalog) }
                }
                // This check reads the icon visibilities set by the four link blocks above, so it
                // must come after them. The section heading iranSansTextView1 is hidden only when
                // all four icons are gone; a single link keeps it.
                if (activity.findViewById<IconicsImageView>(R.id.ic_website).visibility == View.GONE) {
                    if (activity.findViewById<IconicsImageView>(R.id.ic_instagram).visibility == View.GONE) {
                        if (activity.findViewById<IconicsImageView>(R.id.ic_telegram).visibility == View.GONE) {
                            if (activity.findViewById<IconicsImageView>(R.id.ic_catal).visibility == View.GONE) {
                                // everything is gone
                                activity.findViewById<TextView>(R.id.iranSansTextView1).visibility = View.GONE
                            }
                        }
                    }
                }
                // An empty motto hides the motto text and both quote icons.
                if (model.motto.isEmpty()) {
                    activity.findViewById<TextView>(R.id.tv_shoar).visibility = View.GONE
                    activity.findViewById<IconicsImageView>(R.id.ic_quot1).visibility = View.GONE
                    activity.findViewById<IconicsImageView>(R.id.ic_quot2).visibility = View.GONE
                } else {
                    activity.findViewById<TextView>(R.id.tv_shoar).text = model.motto
                }
                // The video list is filled only when videoGallery has items; otherwise the whole
                // video section is hidden.
                if (model.videoGallery.isNotEmpty()) {
                    activity.findViewById<RecyclerView>(R.id.recyclerView_relatedVideos).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    activity.findViewById<RecyclerView>(R.id.recyclerView_relatedVideos).adapter = RelatedVideoAdapter(activity, model.videoGallery)
                } else {
                    activity.findViewById<ConstraintLayout>(R.id.cl_relatedVideo).visibility = View.GONE
                }
                // Every facility in the activity's full list whose id matches an entry in
                // model.amenities adds its name, in the full list's order. For a list [(1,"A"),
                // (2,"B")] and amenities [2, 1] the result is ["A", "B"]; an id repeated in
                // amenities adds its name twice.
                val emkanatSupported: MutableList<String> = ArrayList()
                for (facility in activity.emkanatTotalList) {
                    for (amenityId in model.amenities) {
                        if (facility.id == amenityId) {
                            emkanatSupported.add(facility.name)
                        }
                    }
                }
                if (emkanatSupported.isNotEmpty()) {
                    // Matched amenity names are laid out three per row; with no match, the
                    // amenities heading is hidden.
                    activity.findViewById<RecyclerView>(R.id.recyclerView_emkanat).layoutManager = GridLayoutManager(activity, 3)
                    activity.findViewById<RecyclerView>(R.id.recyclerView_emkanat).adapter = EmkanatAdapter(activity, emkanatSupported)
                } else {
                    activity.findViewById<TextView>(R.id.iranSansTextView13).visibility = View.GONE
                }
                run {
                    // Null and empty working hours both hide the work-hours section.
                    if (model.workingHours != null) {
                        val workTimes = model.workingHours!!
                        if (!workTimes.isEmpty()) {
                            activity.findViewById<RecyclerView>(R.id.recyclerView_work).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                            activity.findViewById<RecyclerView>(R.id.recyclerView_work).adapter = WorkTimesAdapter(activity, model.workingHours as ArrayList<WorkingHourModel>)
                        } else {
                            activity.findViewById<ConstraintLayout>(R.id.cl_work).visibility = View.GONE
                        }
                    } else {
                        activity.findViewById<ConstraintLayout>(R.id.cl_work).visibility = View.GONE
                    }
                }
                // The ratings list and the add-rating link are always set up in this branch,
                // whatever the number of ratings, and both use model.id.
                activity.findViewById<RecyclerView>(R.id.recyclerView_rates).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                activity.findViewById<RecyclerView>(R.id.recyclerView_rates).adapter = RatingsAdapter(activity, model.ratings, model.id)
                activity.findViewById<TextView>(R.id.tv_addRate).setOnClickListener { activity.rateDialog(model.id) }
                // Reservation is offered only for a positive reserveType; null, 0 or a negative
                // value hides the link and its icon. Otherwise the link shows reserveTitle and
                // opens the calendar for reserveUrl.
                if (model.reserveType == null || model.reserveType!! <= 0) {
                    activity.findViewById<TextView>(R.id.tv_reserve).visibility = View.GONE
                    activity.findViewById<IconicsImageView>(R.id.ic_reserve).visibility = View.GONE
                } else {
                    activity.findViewById<TextView>(R.id.tv_reserve).text = model.reserveTitle
                    activity.findViewById<TextView>(R.id.tv_reserve).setOnClickListener {
                        activity.reservationCalendar(model.reserveUrl)
                    }
                }
            }
            // The threshold depends on whether the image slider is visible after the branches
            // above; the short layout always hides it and so always gets 40.
            val thresholdDp = if (activity.findViewById<ViewPager>(R.id.images_slider).visibility == View.VISIBLE) {
                240
            } else {
                40
            }
            // The threshold is kept on the activity in pixels so the scroll listener can compare
            // it with scroll offsets.
            activity.scrollToTitle = activity.dpToPx(thresholdDp)

            // The listener is a small state machine around activity.scrolUp. While it is true, the
            // title moves with the scroll position and the first downward move sets it to false
            // and hides cl_title. While it is false, scrolling up, reaching the top or reaching
            // the bottom sets it to true and shows cl_title again. Only the first matching branch
            // of the when runs.
            activity.findViewById<NestedScrollView>(R.id.ns_main).setOnScrollChangeListener {
                    v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
                val tv_title = activity.findViewById<TextView>(R.id.tv_title)
                val ns_main = activity.findViewById<NestedScrollView>(R.id.ns_main)
                val cl_top = activity.findViewById<ConstraintLayout>(R.id.cl_top)
                val cl_title = activity.findViewById<View>(R.id.cl_title)
                val cl_nested = activity.findViewById<View>(R.id.cl_nested)
                when {
                    activity.scrolUp -> {
                        // Below the threshold the title sits inside ns_main in the smaller style;
                        // more than 80dp past it, the title moves to cl_top in the larger style;
                        // between the two it stays where it is. If dpToPx returned 80 for 40 and
                        // 160 for 80, offsets from 81 to 240 would leave it in place. The parent
                        // checks stop a repeated remove and add on every scroll event.
                        if (scrollY < activity.scrollToTitle) {
                            if (tv_title.parent != ns_main) {
                                activity.removeView(tv_title)
                                tv_title.setTextAppearance(R.style.iran_font_bold_20)
                                activity.addView(ns_main, tv_title, 1, 3, Gravity.END)
                            }
                        } else if (scrollY > activity.scrollToTitle + activity.dpToPx(80)) {
                            if (tv_title.parent != cl_top) {
                                activity.removeView(tv_title)
                                tv_title.setTextAppearance(R.style.iran_font_bold_26)
                                activity.addView(cl_top, tv_title, 1, 3, Gravity.NO_GRAVITY or Gravity.CENTER_HORIZONTAL)
                            }
                        }
                        // This runs after any title move, so the same event that moves the title
                        // can also hide the header.
                        if (scrollY > oldScrollY) {
                            activity.scrolUp = false
                            cl_title.visibility = View.GONE
                        }
                    }
                    // These three cases apply only while scrolUp is false, because the first
                    // branch catches every event while it is true.
                    scrollY < oldScrollY -> {
                        activity.scrolUp = true
                        cl_title.visibility = View.VISIBLE
                    }
                    scrollY == 0 -> {
                        activity.scrolUp = true
                        cl_title.visibility = View.VISIBLE
                    }
                    // The bottom is reached when the offset equals the content height minus the
                    // viewport height.
                    scrollY == cl_nested.measuredHeight - v.measuredHeight -> {
                        activity.scrolUp = true
                        cl_title.visibility = View.VISIBLE
                    }
                }
            }

            // With nested scrolling turned off, drags over these lists scroll the outer ns_main
            // instead of being taken by the list.
            activity.findViewById<RecyclerView>(R.id.recyclerView_relatedVideos).isNestedScrollingEnabled = false
            activity.findViewById<RecyclerView>(R.id.recyclerView_emkanat).isNestedScrollingEnabled = false
            activity.findViewById<RecyclerView>(R.id.recyclerView_work).isNestedScrollingEnabled = false
            activity.findViewById<RecyclerView>(R.id.recyclerView_call).isNestedScrollingEnabled = false
            activity.findViewById<RecyclerView>(R.id.recyclerView_rates).isNestedScrollingEnabled = false
            activity.findViewById<RecyclerView>(R.id.recyclerView_related).isNestedScrollingEnabled = false
            activity.findViewById<RecyclerView>(R.id.recyclerView_relatedAds).isNestedScrollingEnabled = false
        } else {
            // Any non-2xx response only shows a toast; no view is filled.
            Toast.makeText(activity.applicationContext, "onResponseElse", Toast.LENGTH_LONG).show()
        }
        // Both outcomes of onResponse hide the loading view here; onFailure does not hide it.
        val cl_anim = activity.findViewById<ConstraintLayout>(R.id.cl_anim)
        activity.setGone(cl_anim)
    }

    override fun onFailure(call: Call<AdModel?>, t: Throwable) {
        t.printStackTrace()
        // With a network present, a failure starts another request, at most three times. Without a
        // network, or after those, the user gets a message and no retry.
        if (App.hasNetwork() && tries < 3) {
            activity.getDetail(tries + 1)
        } else {
            Toast.makeText(activity.applicationContext, "لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید", Toast.LENGTH_LONG).show()
        }
    }
}
