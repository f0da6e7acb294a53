/*
 * Shows one article and reacts to a presenter built in onCreate from this activity and the launch
 * intent. The DetailView overrides receive its results and mostly switch to the UI thread to fill
 * the web view, related list and comment list. editBody rewrites the article HTML before display
 * and keeps the result in editedNewsBody, which the background-color and font-size paths render
 * again later. A touch listener on the scroll view turns horizontal swipes into next or previous
 * article requests and vertical swipes into hiding or showing the toolbar. Reading settings are
 * saved in Options, and switching between the dark and light backgrounds recreates the activity.
 */
package co.pridevia.cooking.ui.detail

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.pridevia.cooking.App
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.RelatedListAdapter
import co.pridevia.cooking.adapter.comment.CommentsAdapter
import co.pridevia.cooking.data.model.comments.CommentsModel
import co.pridevia.cooking.data.model.news.NewsBodyModel
import co.pridevia.cooking.ui.base.BaseActivity

import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable

import kotlinx.android.synthetic.main.activity_detail.*
import kotlinx.android.synthetic.main.dialog_change_background.*

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import kotlin.math.abs

class DetailActivity : BaseActivity(), DetailView {

    var settingDialog: Dialog? = null
    var changeFontDialog: Dialog? = null
    var changeFontSizeDialog: Dialog? = null
    /**
     * Built on the first showChangeBackColorDialog call and reused after that, so its click
     * listeners are attached only once.
     */
    lateinit var changeBackColorDialog: Dialog
    var dialogComment: Dialog? = null

    lateinit var presenter: DetailPresenter

    /**
     * The last body returned by editBody; changeFontSize and setLightBackgroundColor render it
     * again, and both do nothing to the web view while it is null.
     */
    private var editedNewsBody: NewsBodyModel? = null
    private var swipeEndX: Float? = null
    private var swipeEndY: Float? = null
    private var swipeStartX: Float? = null
    private var swipeStartY: Float? = null
    /**
     * True while no gesture is being tracked: the first MOVE of a gesture records the start point
     * and clears it, and UP sets it back to true.
     */
    private var resumeSwipe: Boolean = true
    /**
     * Image URLs in the order editBody found them; the index passed to showImage in the HTML is
     * the position in this list.
     */
    val imageList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        // The presenter is created before any listener below can call onStarClicked or the swipe
        // navigation on it.
        presenter = DetailPresenterImp(this, this, DetailModelImp())
        presenter.onCreate(intent)
        ivBanner = iv_banner
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop

        // Close
        iiv_toolbar_back.setOnClickListener { finish() }

        //Setting
        iiv_toolbar_setting.setOnClickListener {
            showSettingDialog()
        }

        //Star from Toolbar
        iiv_toolbar_star.setOnClickListener {
            App.sendToFirebaseAnalytics("magazine_star_from_top")
            presenter.onStarClicked()
        }
        //Star from bottom
        tv_detail_star.setOnClickListener {
            App.sendToFirebaseAnalytics("magazine_star_from_bottom")
            presenter.onStarClicked()
        }
        // Every branch returns false, so the scroll view still receives the events and scrolls
        // normally; this listener only watches the gesture.
        ns_detail.setOnTouchListener { view, event ->
            try {
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        if (resumeSwipe) {
                            swipeStartX = event.x
                            swipeStartY = event.y
                            resumeSwipe = false
                        }
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        // A gesture without a MOVE (a tap) has no start point of its own.
                        if (resumeSwipe) return@setOnTouchListener false
                        resumeSwipe = true
                        swipeEndX = event.x
                        swipeEndY = event.y
                        if (null != swipeEndX && null != swipeStartX &&
                                null != swipeEndY && null != swipeStartY) {
                            // A swipe counts as horizontal only when its X distance is more than
                            // 1.3 times its Y distance, e.g. dx 200 and dy 100 gives 200 > 130,
                            // while dx 120 and dy 100 gives 120 < 130 and is treated as vertical.
                            if (abs(swipeStartX!! - swipeEndX!!) > abs(swipeStartY!! - swipeEndY!!) * 1.3f) {

                                /*It is something like tap event*/
                                if (abs(swipeStartX!! - swipeEndX!!) < touchSlop) return@setOnTouchListener false
                                // When the launch extras contain an "ID" key, swipes never move to
                                // another article.
                                if (intent.extras!!.containsKey("ID")) return@setOnTouchListener false
                                // Both adapters are detached before the next or previous article
                                // loads, so the old article's related items and comments are not
                                // shown with the new one.
                                rv_detail_related.adapter = null
                                rv_detail_comments.adapter = null
                                App.sendToFirebaseAnalytics("magazine_swipe")

                                /* Right to left */
                                if (swipeStartX!! > swipeEndX!!)
                                    presenter.getNextNews()
                                else
                                    presenter.getPreviousNews()

                                false
                            } else {
                                // A vertical swipe upward (start Y below end Y on screen, so
                                // startY > endY) slides the toolbar up by its own height, and a
                                // downward swipe brings it back to 0.
                                toolbar_detail.animate().translationY(
                                        if (swipeStartY!! > swipeEndY!!)
                                            -1f * toolbar_detail.height
                                        else
                                            0f
                                ).duration = Options.animationDurationShort
                            }
                            false
                        }
                        false
                    }
                    else -> false
                }
            } catch (e: Exception) {
                // Any exception during gesture handling is printed and the event is passed on
                // unhandled.
                e.printStackTrace()
                false
            }
        }
        //Send Comment
        tv_detail_send_comment.setOnClickListener(SendCommentClickListener(this))
    }

    /**
     * Both star icons switch to the filled bookmark together, so the toolbar star and the bottom
     * star always agree.
     */
    override fun onStared() {
        runOnUiThread {
            iiv_detail_star.icon = IconicsDrawable(this@DetailActivity)
                    .icon(GoogleMaterial.Icon.gmd_bookmark)
                    .color(ContextCompat.getColor(this@DetailActivity, R.color.colorAccent))
                    .sizeDp(30)
            iiv_toolbar_star.icon = IconicsDrawable(this@DetailActivity)
                    .icon(GoogleMaterial.Icon.gmd_bookmark)
                    .color(ContextCompat.getColor(this@DetailActivity, R.color.white))
                    .sizeDp(20)
        }
    }

    /**
     * Reverse of onStared: both icons go back to the outlined bookmark in the same colors and
     * sizes.
     */
    override fun onUnStared() {
        runOnUiThread {

            iiv_detail_star.icon = IconicsDrawable(this@DetailActivity)
                    .icon(GoogleMaterial.Icon.gmd_bookmark_border)
                    .color(ContextCompat.getColor(this@DetailActivity, R.color.colorAccent))
                    .sizeDp(30)
            iiv_toolbar_star.icon = IconicsDrawable(this@DetailActivity)
                    .icon(GoogleMaterial.Icon.gmd_bookmark_border)
                    .color(ContextCompat.getColor(this@DetailActivity, R.color.white))
                    .sizeDp(20)
        }
    }

    override fun setLoadingsVisible() {
        runOnUiThread {
            setVisible(cl_loading)
            setVisible(anim_loading_related)
            setVisible(anim_loading_comments)
        }
    }

    /**
     * Returns null when the body is null and leaves editedNewsBody unchanged in that case.
     * Otherwise it changes newsBodyModel.body in place and also returns that same object.
     */
    fun editBody(newsBodyModel: NewsBodyModel): NewsBodyModel? {

        if (newsBodyModel.body == null) return null

        // Image
        imageList.clear()
        // When the body contains any ".mp4", the image loop below is skipped completely and only
        // the video replacement runs.
        val isContainMp4 = newsBodyModel.body!!.contains(".mp4")
        // The loop searches this working copy and removes each src it has handled, while the edits
        // are made to newsBodyModel.body, so each image is found only once.
        var body = newsBodyModel.body!!
        while (body.contains(".jpg") && body.contains("""src="http""") && !isContainMp4) {
            val start = body.indexOf("""src="http""") + 5
            // The URL runs to the attribute's closing quote; only .jpg images are tagged.
            val end = body.indexOf("\"", start)
            val url = body.substring(start, end)
            if (url.endsWith(".jpg")) {
                imageList.add(url)
                // The first .jpg gets showImage('0'), because the index is computed after the add:
                // size 1 minus 1. The next .jpg gets '1', and so on.
                newsBodyModel.body = newsBodyModel.body!!.replace(imageList.last() + "\"",
                        imageList.last() + "\" onClick=\"showImage('${imageList.size - 1}')\" ")
            }
            // Removing this src from the working copy ensures progress; the loop stops once no
            // src="http or no ".jpg" remains.
            body = body.replace("""src="$url""", "")
        }

        // Video
        var videoUrl: String
        // Default placeholder, used when the body has no sepehr_code marker.
        var videoPlaceholder = "{\$sepehr_code_"
        if (newsBodyModel.body!!.contains("sepehr_code"))
            // The placeholder runs from "{$sepehr" up to and including the first "}" after it.
            videoPlaceholder = newsBodyModel.body!!.substring(newsBodyModel.body!!.indexOf("{\$sepehr")
                    , newsBodyModel.body!!.indexOf("}", newsBodyModel.body!!.indexOf("{\$sepehr")) + 1)

        if (isContainMp4) {
            if (newsBodyModel.body!!.contains("iframe"))
                // When an iframe is present, the placeholder becomes the whole element: the +9
                // includes the nine characters of "</iframe>".
                videoPlaceholder = newsBodyModel.body!!.substring(newsBodyModel.body!!.indexOf("<iframe src=")
                        , newsBodyModel.body!!.indexOf("</iframe>") + 9)
            // The +6 skips href=" so the URL starts at "http". The end index +4 keeps ".mp4" but
            // drops the closing quote.
            val start = newsBodyModel.body!!.indexOf("""href="http""") + 6
            val end = body.indexOf(".mp4\"", newsBodyModel.body!!.indexOf("""href""")) + 4
            videoUrl = newsBodyModel.body!!.substring(start, end)
            // The player is replaced by a poster image from the app's own drawables whose click
            // passes the video URL to showVideo.
            val videoTag = "<img src=\"file:///android_res/drawable/player_test.png\" onClick=\"showVideo('$videoUrl')\" width=\"600\" height=\"431\"/>"
            newsBodyModel.body = newsBodyModel.body!!.replace(videoPlaceholder, videoTag)
        }
        editedNewsBody = newsBodyModel

        return editedNewsBody
    }

    override fun setupWebView(newsBodyModel: NewsBodyModel) {
        runOnUiThread(WebViewSetupRunnable(this, newsBodyModel))
    }

    override fun setupRelatedList(relatedListAdapter: RelatedListAdapter) {
        runOnUiThread {
            // Nested scrolling is turned off so the list moves with ns_detail instead of scrolling
            // on its own.
            rv_detail_related.let {
                it.isNestedScrollingEnabled = false
                it.layoutManager = LinearLayoutManager(this@DetailActivity, LinearLayoutManager.VERTICAL, false)
                it.adapter = relatedListAdapter
                setVisible(it)
                // Jumps back to the top of the scroll view when a related list arrives, for
                // example after a swipe loads another article.
                ns_detail.scrollTo(0, 0)
                setVisible(tv_detail_related)
                setGone(anim_loading_related)
            }
        }
    }

    override fun onRelatedListFailed() {
        runOnUiThread(RelatedListFailedRunnable(this))
    }

    override fun relatedListIsEmpty() {
        runOnUiThread {
            setGone(anim_loading_related)
            setGone(tv_detail_related)
        }
    }

    override fun setupCommentList(adapter: CommentsAdapter) {
        runOnUiThread {
            rv_detail_comments.let {
                it.isNestedScrollingEnabled = false
                it.layoutManager = LinearLayoutManager(this@DetailActivity, LinearLayoutManager.VERTICAL, false)
                it.adapter = adapter
                setGone(anim_loading_comments)
            }
        }
    }

    /**
     * Adds a further page of comments to the list already shown; an empty page sets isEnded.
     * Nothing happens if no comment adapter is set yet.
     */
    override fun updateCommentList(commentList: ArrayList<CommentsModel>) {
        runOnUiThread {
            if (rv_detail_comments?.adapter != null) {
                (rv_detail_comments.adapter as CommentsAdapter)
                        .list.addAll(commentList)
                (rv_detail_comments.adapter as CommentsAdapter).isEnded = commentList.isEmpty()
                (rv_detail_comments.adapter as CommentsAdapter).notifyDataSetChanged()
            }
        }
    }

    /**
     * With no adapter set, only the loading indicator is hidden; with an adapter, the list is
     * marked as ended and refreshed.
     */
    override fun commentsIsEmpty() {
        if (rv_detail_comments.adapter == null)
            setGone(anim_loading_comments)
        else {
            (rv_detail_comments.adapter as CommentsAdapter).isEnded = true
            runOnUiThread {
                (rv_detail_comments.adapter as CommentsAdapter).notifyDataSetChanged()

            }
        }
    }

    override fun onGetCommentsFailed() {
        runOnUiThread(GetCommentsFailedRunnable(this))
    }

    /**
     * Enables the send button again and hides the progress bar so the user can retry, then shows a
     * toast.
     */
    override fun sendCommentFailed() {
        runOnUiThread {
            dialogComment!!.findViewById<TextView>(R.id.tv_comment_dialog_send).isEnabled = true
            setGone(dialogComment!!.findViewById<MaterialProgressBar>(R.id.anim_dialog_comment_loading))
            toast("امکان ارتباط با سرور وجود ندارد.")
        }
    }

    override fun sendCommentSuccessful(isReply: Boolean) {
        runOnUiThread {
            // A reply is sent from the dialog held by the comments adapter, while a top-level
            // comment is sent from this activity's dialogComment, so each case resets and closes
            // its own dialog.
            if (isReply) {
                if (rv_detail_comments.adapter != null) {
                    (rv_detail_comments.adapter as CommentsAdapter).dialogComment
                            .let {
                                it.findViewById<TextView>(R.id.tv_comment_dialog_send).isEnabled = true
                                it.findViewById<MaterialProgressBar>(R.id.anim_dialog_comment_loading).visibility = View.GONE
                                it.dismiss()
                            }
                }
            } else {
                dialogComment!!.findViewById<TextView>(R.id.tv_comment_dialog_send).isEnabled = true
                dialogComment!!.findViewById<MaterialProgressBar>(R.id.anim_dialog_comment_loading).visibility = View.GONE
                dialogComment!!.dismiss()
            }
            toast("\u0646\u0638\u0631 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f \u0648 \u067e\u0633 \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0645\u062f\u06cc\u0631\u06cc\u062a \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.")
        }
    }

    override fun onFailure() {
        runOnUiThread(FailureRunnable(this))
    }

    private fun showSettingDialog() {
        runOnUiThread(SettingDialogRunnable(this))
    }

    fun showChangeFontSizeDialog() {
        runOnUiThread(ChangeFontSizeDialogRunnable(this))
    }

    fun showChangeFontDialog() {
        runOnUiThread(ChangeFontDialogRunnable(this))
    }

    fun showChangeBackColorDialog() {
        // A later call only shows the dialog again, keeping the listeners and selection state from
        // the first build.
        if (::changeBackColorDialog.isInitialized)
            changeBackColorDialog.show()
        else {
            changeBackColorDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_change_background)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Makes the dialog full width at the bottom of the screen and clears the
            // FLAG_DIM_BEHIND bit so the article stays visible while colors are tried.
            with(changeBackColorDialog.window) {
                this?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                this?.attributes?.gravity = Gravity.BOTTOM
                this?.attributes?.flags = (this?.attributes?.flags
                        ?: 0) and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            }
            // Going back closes this dialog and shows the settings dialog again, if one exists.
            changeBackColorDialog.tv_setBackground_back.setOnClickListener {
                changeBackColorDialog.dismiss()
                settingDialog?.show()
            }

            changeBackColorDialog.ic_background_black.setOnClickListener {
                // Acts only in day mode; if the dark background is already on, the tap does
                // nothing.
                if (Options.isDayMode()) {
                    changeBackColorDialog.ic_background_black.isSelected = true
                    changeBackColorDialog.ic_background_gray.isSelected = false
                    changeBackColorDialog.ic_background_yellow.isSelected = false
                    changeBackColorDialog.ic_background_white.isSelected = false
                    Options.setDayMode(false)
                    Options.setAutoTheme(false)
                    Options.setBackgroundColor("#303030")
                    Options.setRecreated()
                    changeBackColorDialog.dismiss()
                    // Recreating is how the day/night change is applied; setRecreated is saved in
                    // Options before the activity is recreated.
                    this@DetailActivity.recreate()
                }
            }

            changeBackColorDialog.ic_background_gray.setOnClickListener {
                changeBackColorDialog.ic_background_black.isSelected = false
                changeBackColorDialog.ic_background_gray.isSelected = true
                changeBackColorDialog.ic_background_yellow.isSelected = false
                changeBackColorDialog.ic_background_white.isSelected = false
                setLightBackgroundColor("#dadada")
            }
            changeBackColorDialog.ic_background_yellow.setOnClickListener {
                changeBackColorDialog.ic_background_black.isSelected = false
                changeBackColorDialog.ic_background_gray.isSelected = false
                changeBackColorDialog.ic_background_yellow.isSelected = true
                changeBackColorDialog.ic_background_white.isSelected = false
                setLightBackgroundColor("#FFE0B2")
            }
            changeBackColorDialog.ic_background_white.setOnClickListener {
                changeBackColorDialog.ic_background_black.isSelected = false
                changeBackColorDialog.ic_background_gray.isSelected = false
                changeBackColorDialog.ic_background_yellow.isSelected = false
                changeBackColorDialog.ic_background_white.isSelected = true
                setLightBackgroundColor("#fff")
            }
            changeBackColorDialog.show()
        }
    }

    /**
     * In day mode, the color is saved and the web view is rendered again from editedNewsBody at
     * once. From night mode, it turns off auto theme, switches to day mode and recreates the
     * activity.
     */
    private fun setLightBackgroundColor(colorCode: String) {
        if (Options.isDayMode()) {
            Options.setBackgroundColor(colorCode)
            editedNewsBody?.let {
                webView.loadDataWithBaseURL(null, Options.getBody(it), "text/html", "UTF-8", null)
            }
        } else {
            Options.setAutoTheme(false)
            Options.setDayMode(true)
            Options.setBackgroundColor(colorCode)
            Options.setRecreated()
            changeBackColorDialog.dismiss()
            this@DetailActivity.recreate()
        }
    }

    /**
     * Renders the article again from editedNewsBody and passes the saved font size to the related
     * list adapter. It does nothing if no body has been edited yet.
     */
    fun changeFontSize() {
        editedNewsBody?.let {
            webView.loadDataWithBaseURL(null, Options.getBody(it), "text/html", "UTF-8", null)
            if (rv_detail_related.adapter != null) {
                (rv_detail_related.adapter as RelatedListAdapter)
                        .let {
                            adapter ->
                            adapter.fontSize = Options.getFontSize()
                            adapter.notifyDataSetChanged()
                        }
            }
        }
    }

    override fun onLoading() {
    }

    override fun onLoaded() {
    }
}
