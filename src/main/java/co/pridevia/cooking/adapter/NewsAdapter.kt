/*
 * Shows a paged feed of news items in a RecyclerView, with a sort header at position 0, a loading
 * or retry footer at the last position, and a banner row inserted after every 20 items.
 * getItemCount and getItemViewType map adapter positions onto indexes in list; onBindViewHolder
 * repeats that mapping so that each row reads the right item. Binding the footer asks the
 * presenter for the next page, while the sort popup and the retry button ask it to reload.
 * Favourites and seen state live in Options, video rows are played through Toro's ToroPlayer
 * contract, and banner rows fetch their image with a Retrofit call each time they are bound.
 */
package co.pridevia.cooking.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import co.pridevia.cooking.App
import co.pridevia.cooking.GlideApp
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.slider.SimpleSliderAdapter
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.model.BannerModel
import co.pridevia.cooking.data.model.news.NewsItemModel
import co.pridevia.cooking.ui.detail.DetailActivity
import co.pridevia.cooking.ui.main.MainActivity
import co.pridevia.cooking.ui.mainFragment.FragmentPresenter

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.exoplayer2.ui.PlayerView
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import com.rd.PageIndicatorView

import im.ene.toro.ToroPlayer
import im.ene.toro.ToroUtil
import im.ene.toro.exoplayer.ExoPlayerViewHelper
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * isEnded and newsListFailed are read on every footer bind, so whoever owns the adapter sets them
 * before notifying it. fontSize and url are read on each item bind and each detail launch. idList
 * is passed whole to the detail screen along with a list index, so its order has to match list.
 */
class NewsAdapter(
        val mContext: Context,
        val list: ArrayList<NewsItemModel>
        , val idList: ArrayList<String>
        , private val presenter: FragmentPresenter
        , private val catId: String?
        , private val sortType: Options.SortType
        , var isEnded: Boolean
        , var newsListFailed: Boolean = false
        , var fontSize: Float
        , var url: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created on the first tap of the sort label and reused after that; sortPopupLayout is
     * inflated in the same step.
     */
    private lateinit var sortPopup: PopupWindow
    private lateinit var sortPopupLayout: View
    /**
     * One field shared by every banner row. Each banner response overwrites it, and the click
     * handlers read it when tapped.
     */
    private var bannerModel: BannerModel? = null

    /**
     * The ints are the view-type values that getItemViewType returns and onCreateViewHolder
     * compares against.
     */
    enum class Types(val type: Int) {
        SLIDER(0),
        DEFAULT(1),
        PIC(2),
        MP4(3),
        LOADING(4),
        BANNER(5)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == Types.SLIDER.type) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_slider_container, parent, false)
            SliderViewHolder(view)
        } else if (viewType == Types.BANNER.type) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_news_banner, parent, false)
            BannerViewHolder(view)
        } else if (viewType == Types.DEFAULT.type) {
            // With images turned off, a DEFAULT row is a plain BaseViewHolder, so the DEFAULT
            // binding code below checks for DefaultViewHolder before using an image or subtitle.
            if (Options.isShowImages()) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false)
                DefaultViewHolder(view)
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_news_no_image, parent, false)
                BaseViewHolder(view)
            }
        } else if (viewType == Types.LOADING.type) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false)
            LoadingViewHolder(view)
        } else if (viewType == Types.MP4.type) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_news_video, parent, false)
            VideoViewHolder(view)
        } else if (viewType == Types.PIC.type) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_news_pic, parent, false)
            PicsViewHolder(view)
        } else {
            // Any view type not listed above falls back to the loading layout.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false)
            LoadingViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // The order of the checks matters. Header and footer are tested first, so a banner
            // slot is never reported at position 0 or at the last position.
            position == 0 -> Types.SLIDER.type
            position == itemCount - 1 -> Types.LOADING.type
            // A banner sits at every position p where (p - 1) is a multiple of 20, except p = 1.
            // With 40 items there are 44 positions: 0 is the header, 21 and 41 are banners, and 43
            // is the footer.
            position != 1 && (position - 1) % 20 == 0 -> Types.BANNER.type
            // Only the newest-first sort looks at title2. Every other sort shows each item as a
            // DEFAULT row.
            sortType != Options.SortType.MOST_NEWS -> Types.DEFAULT.type
            else -> {
                // Converts the position into a list index by removing the header and the banners
                // before it. For example, p = 22 gives 21 - 1 = 20, and p = 42 gives 41 - 2 = 39.
                val title2 = list[position - 1 - (position - 1) / 20].title2
                if (title2 == null) {
                    Types.DEFAULT.type
                } else {
                    if (title2.isEmpty()) {
                        Types.DEFAULT.type
                    } else if (title2.contains(".mp4")) {
                        Types.MP4.type
                    } else
                        Types.PIC.type
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Item count is list.size, plus one banner per full 20 items, plus the header and the
        // footer. For 20 items that is 20 + 1 + 2 = 23, so the single banner at position 21 sits
        // just before the footer at 22.
        return list.size + list.size / 20 + 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == Types.SLIDER.type) {
            holder as SliderViewHolder
            // The label reflects the sortType passed to the constructor; selecting an entry in the
            // popup overwrites it until the next rebind.
            when (sortType) {
                Options.SortType.MOST_NEWS ->
                    holder.tvSort.text = "جدیدترین مطالب"

                Options.SortType.MOST_VIEWS ->
                    holder.tvSort.text = "پربازدید ترین مطالب"

                Options.SortType.MOST_COMMENTS ->
                    holder.tvSort.text = "پربحث ترین مطالب"

                else -> {
                }
            }
            holder.tvSort.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Checked with isInitialized on the lateinit field, so the popup is built once
                    // per adapter. Its entry listeners keep the holder and label from that first
                    // tap.
                    if (!this@NewsAdapter::sortPopup.isInitialized) {
                        // open popup window
                        val inflater =
                                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        sortPopupLayout =
                                inflater.inflate(R.layout.popup_window, null)

                        // same width as the sort label
                        val width = holder.tvSort.width

                        //Make Inactive Items Outside Of PopupWindow
                        val focusable = true

                        //Create a window with our parameters
                        sortPopup = PopupWindow(sortPopupLayout, width, LinearLayout.LayoutParams.WRAP_CONTENT, focusable)

                        sortPopup.isOutsideTouchable = true
                        // A background drawable is set so that outside touches can dismiss the
                        // popup, and the transparent colour keeps the popup layout's own look.
                        sortPopup.setBackgroundDrawable(
                                ColorDrawable(
                                        ContextCompat.getColor(
                                                mContext,
                                                R.color.transparent
                                        )
                                )
                        )

                        sortPopupLayout.findViewById<TextView>(R.id.tv_sort_news).setOnClickListener {
                            // Each entry asks the presenter for a fresh list with first argument 0
                            // and the chosen sort, copies the entry's text onto the label, then
                            // closes the popup and logs the choice.
                            presenter.getNewsListPTM(0, Options.SortType.MOST_NEWS, catId)
                            holder.tvSort.text = sortPopupLayout.findViewById<TextView>(R.id.tv_sort_news).text
                            sortPopup.dismiss()
                            App.Companion.sendToFirebaseAnalytics("magazine_list_sort_most_news")
                        }
                        sortPopupLayout.findViewById<TextView>(R.id.tv_sort_views).setOnClickListener {
                            presenter.getNewsListPTM(0, Options.SortType.MOST_VIEWS, catId)
                            holder.tvSort.text = sortPopupLayout.findViewById<TextView>(R.id.tv_sort_views).text
                            sortPopup.dismiss()
                            App.Companion.sendToFirebaseAnalytics("magazine_list_sort_most_views")
                        }
                        sortPopupLayout.findViewById<TextView>(R.id.tv_sort_comments).setOnClickListener {
                            presenter.getNewsListPTM(0, Options.SortType.MOST_COMMENTS, catId)
                            holder.tvSort.text = sortPopupLayout.findViewById<TextView>(R.id.tv_sort_comments).text
                            sortPopup.dismiss()
                            App.Companion.sendToFirebaseAnalytics("magazine_list_sort_most_comments")
                        }
                    }
                    // Show anchored to the sort label
                    sortPopup.showAsDropDown(
                            holder.tvSort, 0, -holder.tvSort.height
                    )

                }

            })
        } else if (holder.itemViewType == Types.LOADING.type) {
            holder as LoadingViewHolder

            // Binding the footer is what triggers the next page: 1 is passed while more pages
            // remain. Once isEnded is set, or a load has failed, the spinner fades out instead.
            if (!newsListFailed) {
                if (!isEnded) {
                    presenter.getNewsListPTM(1, sortType, catId)
                } else {
                    setGone(holder.animLoading)
                }
            } else {
                setGone(holder.animLoading)
                setVisible(holder.iivRefresh)
                // Retry clears the failure flag first, so the next footer bind loads normally
                // again, then swaps the refresh icon back to the spinner and asks the presenter
                // with first argument 2.
                holder.iivRefresh.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        newsListFailed = false
                        setGone(holder.iivRefresh)
                        setVisible(holder.animLoading)
                        presenter.getNewsListPTM(2, sortType, catId)
                    }

                })
            }
        } else if (holder.itemViewType == Types.BANNER.type) {
            holder as BannerViewHolder
            // Each bind of a banner row starts a new network request, so a banner scrolled back
            // into view is fetched again.
            getCentralBanner(holder)
        } else {
            // Uses the same position-to-index mapping as getItemViewType. All listeners below
            // capture this pos value, not the holder's live position.
            val pos = position - 1 - (position - 1) / 20
            holder as BaseViewHolder
            holder.tvTitle.textSize = fontSize
            holder.tvTitle.text = list[pos].title
            holder.tvDate.text = initDate(list[pos].pdate)
            // record_id must not be null here or in the click handlers below, because each use
            // asserts it with !!.
            if (Options.containsInFavs(list[pos].record_id!!)) {
                holder.iivFav.setIcon(IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_bookmark).color(
                        ContextCompat.getColor(
                                mContext,
                                R.color.colorAccent
                        )
                ).sizeDp(20))
            } else {
                holder.iivFav.setIcon(
                        IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_bookmark_border).color(
                                ContextCompat.getColor(
                                        mContext,
                                        R.color.gray_vasat
                                )
                        ).sizeDp(20)
                )
            }
            // Seen items are drawn grey. Other items resolve their text colours from theme
            // attributes, so the colours follow the current theme.
            if (Options.isSeen(list[pos].record_id!!)) {
                holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_vasat))
                holder.tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.gray_vasat))
            } else {
                val textColorValue = TypedValue()
                mContext.theme.resolveAttribute(R.attr.attr_textColor, textColorValue, true)
                val backVeryHighlightReverseValue = TypedValue()
                mContext.theme.resolveAttribute(R.attr.attr_backVeryHighlightReverse, backVeryHighlightReverseValue, true)
                holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, textColorValue.resourceId))
                holder.tvDate.setTextColor(ContextCompat.getColor(mContext, backVeryHighlightReverseValue.resourceId))


            }
            // The shared text is a fixed prefix, the item title and a link that ends in record_id.
            holder.iivShare.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    App.sendToFirebaseAnalytics("magazine_list_share")
                    mContext.startActivity(
                            Intent.createChooser(
                                    Intent(Intent.ACTION_SEND)
                                            .setType("text/plain")
                                            .putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    "مجله آشپزی : \n" + list[pos].title + "\n\nhttp://www.magazine.example/fa/news/" + list[pos].record_id
                                            )
                                    , "اشتراک مطلب"
                            )
                    )
                }

            })
            // The click handler reads Options again instead of the icon drawn at bind time, then
            // flips both the icon and the stored favourite, so repeated taps alternate.
            holder.iivFav.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    App.sendToFirebaseAnalytics("magazine_list_star")

                    if (Options.containsInFavs(list[pos].record_id!!)) {
                        holder.iivFav.setIcon(
                                IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_bookmark_border).color(
                                        ContextCompat.getColor(
                                                mContext,
                                                R.color.gray_vasat
                                        )
                                ).sizeDp(20)
                        )
                        Options.removeFromFavs(list[pos])
                    } else {
                        holder.iivFav.setIcon(IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_bookmark).color(
                                ContextCompat.getColor(
                                        mContext,
                                        R.color.colorAccent
                                )
                        ).sizeDp(20))
                        Options.putInFavs(list[pos])
                    }
                }
            })
            holder.base.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {



                    // The first tap on a row with images reveals the subtitle. A later tap, or any
                    // tap on a row without a subtitle, opens the detail screen at index pos within
                    // idList.
                    if (holder is DefaultViewHolder && holder.tvSubtitle.visibility == View.GONE) {
                        setVisible(holder.tvSubtitle)
                        App.sendToFirebaseAnalytics("magazine_list_show_subtitle")
                    } else {
                        mContext.startActivity(
                                Intent(
                                        mContext,
                                        DetailActivity::class.java
                                ).putStringArrayListExtra("IDS", idList).putExtra("POS", pos)
                                        .putExtra("URL", url)
                        )

                        App.sendToFirebaseAnalytics("magazine_list_show_news")
                    }
                }
            })
            when {
                holder.itemViewType == Types.DEFAULT.type -> {
                    if (Options.isShowImages() && holder is DefaultViewHolder) {
                        val tvSubtitle = holder.tvSubtitle
                        tvSubtitle.text = list[pos].subtitle
                        // The subtitle is hidden on every bind, so a recycled row never keeps the
                        // expanded state of a previous item.
                        tvSubtitle.visibility = View.GONE
                        // Images are cached on disk as transformed resources at 200x200 with
                        // 8-pixel rounded corners. The placeholder is shown both while loading and
                        // on error.
                        GlideApp.with(mContext)
                                .load(list[pos].nvimg)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .placeholder(R.drawable.place_holder)
                                .error(R.drawable.place_holder)
                                .override(200, 200)
                                .transform(RoundedCorners(8))
                                .into(holder.iv)
                    }
                }
                holder.itemViewType == Types.MP4.type -> {
                    holder as VideoViewHolder

                    // This local list shadows the adapter's list. Only this.list refers to the
                    // news items.
                    val title2 = this.list[pos].title2!!
                    var list: List<String> = ArrayList()
                    // title2 holds the quoted "thumbnail,video" pair
                    if (title2.contains("\"")) {
                        // Quotes are stripped and the value is split on commas. Index 0 is loaded
                        // as the thumbnail and index 1 is handed to the player. Without a quote
                        // the list stays empty, so nothing is bound and the play button is not
                        // wired.
                        list = title2.replace("\"", "").split(",")
                    }
                    if (list.size > 1) {
                        holder.bind(list[1])

                        GlideApp.with(mContext).load(list[0])
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .centerCrop()
                                .into(holder.iv)
                        setVisible(holder.iv)
                        setVisible(holder.iivPlay)
                        // Tapping play fades out the thumbnail and the button, then starts
                        // playback through the helper. If initialize never created a helper, play
                        // does nothing.
                        holder.iivPlay.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                App.sendToFirebaseAnalytics("magazine_list_play_video")
                                setGone(holder.iv)
                                setGone(holder.iivPlay)
                                holder.play()
                            }
                        })
                    }
                }
                holder.itemViewType == Types.PIC.type -> {
                    holder as PicsViewHolder
                    var list: List<String> = ArrayList()
                    // Same quote-stripping split as the video row. The indicator is shown only
                    // when there is more than one picture.
                    if (this.list[pos].title2!!.contains("\"")) {
                        list = this.list[pos].title2!!.replace("\"", "").split(",")
                    }
                    if (list.size > 1) {
                        setVisible(holder.indicatorView)
                    } else {
                        setGone(holder.indicatorView)
                    }
                    val vpPics = holder.vpPics
                    vpPics.adapter = SimpleSliderAdapter(mContext, list as MutableList<String>, false)
                    // The pager opens on its last page.
                    vpPics.currentItem = list.size - 1
                }
            }
        }
    }

    /**
     * Expects a 14-character "yyyyMMddHHmmss" string and turns it into "yyyy/MM/dd - HH:mm". The
     * seconds are removed by delete(18, 20) after the separators are inserted. A shorter string
     * makes insert or delete throw, while null becomes an empty string.
     */
    private fun initDate(date: String?): String {
        return if (date == null) {
            ""
        } else
            StringBuilder(date)
                    .insert(4, '/')
                    .insert(7, '/')
                    .insert(10, " - ")
                    .insert(15, ':')
                    .delete(18, 20)
                    .toString()
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The lookups use !!, so item_loading must contain both ids or creating the holder throws.
         */
        val animLoading = itemView.findViewById<MaterialProgressBar>(R.id.anim_loading)!!
        val iivRefresh = itemView.findViewById<IconicsImageView>(R.id.iiv_refresh)!!

    }

    inner class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSort = itemView.findViewById<TextView>(R.id.tv_main_sort)!!

    }

    /**
     * item_news_video must also contain every view that BaseViewHolder looks up, because
     * construction asserts each of them with !!.
     */
    inner class VideoViewHolder(itemView: View) : BaseViewHolder(itemView), ToroPlayer {

        val iv = itemView.findViewById<ImageView>(R.id.iv_item_news)!!
        private val playerView: PlayerView = itemView.findViewById<PlayerView>(R.id.pv_item_news)!!
        val iivPlay = itemView.findViewById<IconicsImageView>(R.id.iiv_item_news_play)!!
        private var mediaUri: Uri? = null
        private var helper: ExoPlayerViewHelper? = null

        internal fun bind(url: String?) {
            // A null url leaves any earlier mediaUri in place.
            if (url != null) mediaUri = Uri.parse(url)
        }

        override fun getPlayerView(): View {
            return playerView
        }

        override fun getCurrentPlaybackInfo(): PlaybackInfo {
            val helper = this.helper // for local variable smart cast.
            // With no helper, for example before initialize or after release, a new default
            // PlaybackInfo is reported.
            return helper?.latestPlaybackInfo ?: PlaybackInfo()
        }

        /**
         * A row that bind never reached (no quoted pair in title2) has nothing to play, so no
         * helper is made. The helper is reused until release clears it.
         */
        override fun initialize(container: Container, playbackInfo: PlaybackInfo) {
            // When there is no media URI the method returns before a helper exists, so later play,
            // pause and isPlaying calls do nothing or return false.
            if (helper == null) helper = ExoPlayerViewHelper(this, mediaUri ?: return)
            helper!!.initialize(container, playbackInfo)
        }

        override fun release() {
            // Clearing the field after release makes the next initialize build a fresh helper.
            helper?.let {
                it.release()
                helper = null
            }
        }

        override fun play() {
            helper?.play()
        }

        override fun pause() {
            helper?.pause()
        }

        override fun isPlaying(): Boolean {
            return helper != null && helper!!.isPlaying
        }

        override fun wantsToPlay(): Boolean {
            // The row asks to play only once at least 85% of it is visible inside its parent.
            return ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.85
        }

        override fun getPlayerOrder(): Int {
            // The adapter position is the player order, so rows higher in the list come first.
            return adapterPosition
        }
    }

    inner class PicsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val vpPics = itemView.findViewById<ViewPager>(R.id.vp_item_news_pics)!!
        val indicatorView = itemView.findViewById<PageIndicatorView>(R.id.indicatorView)!!

    }

    inner class DefaultViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val iv = itemView.findViewById<ImageView>(R.id.iv_item_news)!!
        val tvSubtitle = itemView.findViewById<TextView>(R.id.tv_item_news_subtitle)!!
    }

    /**
     * This is a nested class rather than an inner one, and every text or picture row extends it,
     * so all of those layouts must contain these five ids or construction throws.
     */
    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_item_news_title)!!
        val tvDate = itemView.findViewById<TextView>(R.id.tv_item_news_date)!!
        val iivFav = itemView.findViewById<IconicsImageView>(R.id.iiv_item_news_fav)!!
        val iivShare = itemView.findViewById<IconicsImageView>(R.id.iiv_item_news_share)!!
        val base = itemView.findViewById<ConstraintLayout>(R.id.cl_item_news)!!
    }

    /**
     * The view fades to transparent and is set GONE only when the animation ends, so it keeps its
     * space during the fade.
     */
    fun setGone(view: View) {
        view.animate().alpha(0f)
                .setDuration(Options.animationDuration)
                .withEndAction {
                    view.visibility = View.GONE
                }
    }

    fun setVisible(view: View) {
        // Alpha is reset to 0 before fading in, so the view always animates from fully transparent
        // even if it was already shown.
        view.alpha = 0f
        view.animate().alpha(1f)
                .setDuration(Options.animationDuration)
                .withStartAction {
                    view.visibility = View.VISIBLE
                }
    }

    private inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val banner = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_central)!!
        /**
         * The context is read from itemView, so it is the hosting context and can differ from
         * mContext.
         */
        val context: Context
            get() = itemView.context
    }

    private fun getCentralBanner(holder: BannerViewHolder) {
        // clone gives a fresh copy of the shared call, because a Retrofit Call can be executed
        // only once.
        val call = ApiClient.getCentralBannerCall().clone()

        call.enqueue(object : Callback<BannerModel> {
            override fun onResponse(call: Call<BannerModel>, response: Response<BannerModel>) {
                // Responses that arrive after a hosting MainActivity has started finishing are
                // ignored, so Glide is not started for a closing screen.
                if (holder.context is MainActivity && (holder.context as MainActivity).isFinishing) {
                    return
                }
                bannerModel = response.body()
                // A null body or an empty image leaves the row as inflated, with no click handler
                // set.
                if (bannerModel?.image.isNullOrEmpty()) {
                    return
                }
                // An IllegalArgumentException from Glide is caught and ignored, and the view is
                // still logged below.
                try {
                    GlideApp.with(holder.context)
                            .load(bannerModel!!.image)
                            .into(holder.banner)
                } catch (e: IllegalArgumentException) {
                }
                App.sendToFirebaseAnalytics("BANNER_CENTRAL_VIEW")

                holder.banner.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        App.sendToFirebaseAnalytics("BANNER_CENTRAL_CLICK")
                        // Type 3 opens website as a complete URL, while types 2 and 1 put it into
                        // a fixed site path. The intent is built from the shared bannerModel at
                        // tap time, so it reflects the latest response of any banner row.
                        val type: Int? = bannerModel?.type
                        var intent: Intent? = null
                        if (type != null && type == 3) {
                            val url = Uri.parse(bannerModel!!.website)
                            intent = Intent(Intent.ACTION_VIEW, url)
                        } else if (type != null && type == 2) {
                            val url = Uri.parse("https://portal.example/${bannerModel!!.website}/")
                            intent = Intent(Intent.ACTION_VIEW, url)
                        } else if (type != null && type == 1) {
                            val url = Uri.parse("http://magazine.example/fa/news/${bannerModel!!.website}/")
                            intent = Intent(Intent.ACTION_VIEW, url)

                        }
                        // Any exception from startActivity is caught, so a tap on a banner that
                        // cannot be handled does nothing.
                        try {
                            holder.context.startActivity(intent)
                        } catch (e: Exception) {
                        }

                    }

                })
            }

            // A failed request leaves the banner row empty, and nothing retries until the row is
            // bound again.
            override fun onFailure(call: Call<BannerModel>, t: Throwable) {
            }

        })

    }
}
