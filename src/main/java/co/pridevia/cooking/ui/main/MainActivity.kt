/*
 * Hosts the main screen: a tab pager filled by the presenter, an end-side drawer menu, a toolbar
 * search box with voice input, and a splash overlay with version text and a retry view for network
 * failure. onCreate builds a MainPresenterImp and starts it, then injects dependencies. The
 * presenter calls back through the MainView methods (setFragments, setMenuList, the update
 * dialogs, onFailure, the splash hiders), and most of these wrap their work in runOnUiThread.
 * Search, tab selection and tab icons all pick their case by position relative to
 * Options.getIrTabsSize(). The rate and category dialogs are built on first use and reused
 * afterwards.
 */
package co.pridevia.cooking.ui.main

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.App
import co.pridevia.cooking.GlideApp
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.MainViewPagerAdapter
import co.pridevia.cooking.adapter.MenuItemsAdapter
import co.pridevia.cooking.com.adapter.MainPageInnerAdapter
import co.pridevia.cooking.com.mvp.list.ClinicListActivity
import co.pridevia.cooking.data.model.ComCatsChildModel
import co.pridevia.cooking.data.model.MenuModel
import co.pridevia.cooking.ui.CallUsActivity
import co.pridevia.cooking.ui.base.BaseActivity
import co.pridevia.cooking.ui.detail.DetailActivity
import co.pridevia.cooking.ui.mainFragment.MainFragment
import co.pridevia.cooking.ui.search.SearchActivity

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayout
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), MainView {

    // Filled by the component injection in onCreate, which runs after presenter.onCreate;
    // displaySpeechRecognizer adds extras to this same instance on every use.
    @Inject
    lateinit var intentToSpeech: Intent

    // Created and started in onCreate, and started again with a null bundle from the no-network
    // retry in onFailure.
    lateinit var presenter: MainPresenterImp
    // Built by the first showCatDialog call; later calls swap its list instead of building a new
    // dialog.
    private var catDialog: Dialog? = null
    // Checked with isInitialized in rateApp, so it is built once and then only shown again.
    private lateinit var rateDialog: Dialog
    // True only for the 2000 ms after a first back press; a second press in that window exits.
    private var doubleBackClick: Boolean = false
    // Set by the presenter through setOutStateBundle; onSaveInstanceState hands this bundle, not
    // outState, to super.
    private var presenterOutState: Bundle? = null

    override fun onLoaded() {
    }

    override fun onLoading() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view reference such as iv_banner is read.
        setContentView(R.layout.activity_main)
        ivBanner = iv_banner
        presenter = MainPresenterImp(this, MainModelImp())
        presenter.onCreate(savedInstanceState)

        (application as App).getComponent(this)
                .inject(this)

        //toolbar
        iiv_toolbar_menu.setOnClickListener {
            dl_main.openDrawer(GravityCompat.END)
        }
        iiv_toolbar_search.setOnClickListener {
            setVisible(search_layout)
            et_toolbar_search.requestFocus()
            App.forceShowKeyboard()
        }
        iiv_search_cancel.setOnClickListener {
            setGone(search_layout)
            et_toolbar_search.setText("")
            App.forceHideKeyboard(et_toolbar_search.windowToken)
        }
        iiv_search_go.setOnClickListener {
            actionSearch()
        }
        iiv_search_speech.setOnClickListener {
            displaySpeechRecognizer()
        }
        // Returning true only for the search action marks the event as handled; other IME actions
        // keep their default behaviour.
        et_toolbar_search.setOnEditorActionListener { _, actionId, _ ->
            var handleSearch = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                actionSearch()
                handleSearch = true
            }
            handleSearch
        }

        GlideApp.with(this)
                .load(R.drawable.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(iv_splash_logo)
        tv_splash_appVersion.text = "شماره نسخه : 2.4.2"

    }

    // Request code 1 here must match the check in onActivityResult; if no recognizer is installed
    // the exception is swallowed and nothing happens.
    private fun displaySpeechRecognizer() {
        try {
            startActivityForResult(intentToSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa")
                    .putExtra(RecognizerIntent.EXTRA_PROMPT, "به دنبال چه هستید؟"), 1)
        } catch (e: ActivityNotFoundException) {
            // Speech recognition is not supported on your device
        }
    }

    // Puts the first recognized phrase in the search box and searches at once. The results extra
    // must be present and non-empty, or the !! or the [0] index throws.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                et_toolbar_search.setText("")
                et_toolbar_search.append(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!![0])
                actionSearch()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Search goes to the listing activity only on the tab at size - 2. For example, with 6 tabs,
    // page 4 opens ClinicListActivity with ID "0" and the keyword, while pages 0 to 3 open
    // SearchActivity with SID taken from the tab id list at the current page. The id list must
    // therefore have an entry for every page other than size - 2.
    private fun actionSearch() {

        //if edit text is empty
        if (et_toolbar_search.text.isEmpty()) {
            return
        }

        App.forceHideKeyboard(et_toolbar_search.windowToken)

        if (vp_main.currentItem ==
                Options.getIrTabsSize() - 2
        ) {
            startActivity(Intent(this, ClinicListActivity::class.java)
                    .putExtra("ID", "0")
                    .putExtra("NAME", "همه")
                    .putExtra("KEYWORD", et_toolbar_search.text.toString()))

        } else {

            startActivity(Intent(this, SearchActivity::class.java)
                    .putExtra("KEYWORD", et_toolbar_search.text.toString())
                    .putExtra("SID", Options.getIrTabsIdList()[vp_main.currentItem]
                    ))
        }
    }

    // The current tab goes into outState, which is passed to the presenter. The presenter must
    // call setOutStateBundle with a non-null bundle before super runs, or the !! throws.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("TAB_POS", vp_main.currentItem)
        presenter.onSaveInstanceState(outState)
        super.onSaveInstanceState(presenterOutState!!)
    }

    override fun setOutStateBundle(outState: Bundle?) {
        presenterOutState = outState
    }

    // An open drawer is closed first. Only when the drawer is closed does the double-press rule
    // decide whether to exit.
    override fun onBackPressed() {
        if (dl_main.isDrawerOpen(GravityCompat.END))
            dl_main.closeDrawer(GravityCompat.END)
        else {
            if (doubleBackClick)
                super.onBackPressed()
            else {
                doubleBackClick = true
                toast("برای خروج یکبار دیگر دکمه بازگشت را بزنید.")
                // Resets the flag after 2 seconds, so a second press later than that counts as a
                // first press again.
                Handler().postDelayed({ doubleBackClick = false }, 2000)
            }
        }
    }

    override fun setSplashGone() {
        setGone(splash)
    }

    // Posts the change to the UI thread, so this variant can be called from a background thread,
    // unlike setSplashGone.
    override fun setSplashGoneSoon() {
        runOnUiThread {
            splash.visibility = View.GONE
        }
    }

    // Used by drawer menu entries to jump to a page; it also closes the drawer.
    fun setViewPagerCurrentItem(position: Int) {
        vp_main.currentItem = position
        dl_main.closeDrawer(GravityCompat.END)
    }

    fun rateApp() {
        dl_main.closeDrawer(GravityCompat.END)
        if (::rateDialog.isInitialized) {
            rateDialog.show()
            return
        }

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_rate)

        val window = dialog.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.findViewById<TextView>(R.id.tv_rate_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.tv_rate_ok).setOnClickListener {
            try {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse("market://details?id=$packageName")
                val openMarket = Intent.createChooser(marketIntent, "مارکت مورد نظر خود را انتخاب کنید.")
                if (marketIntent.resolveActivity(packageManager) != null) {
                    startActivity(openMarket)
                } else toast("هیچ مارکتی بر روی دستگاه شما نصب نمی باشد .")
            } catch (e: Exception) {
                toast("هیچ مارکتی بر روی دستگاه شما نصب نمی باشد .")
            }

        }

        dialog.show()
        rateDialog = dialog
    }

    fun shareApp() {
        dl_main.closeDrawer(GravityCompat.END)
        // The shared text is a fixed message followed by the market URL from Options.
        val url = "اپلیکیشن رایگان لذت آشپزی را با امکانات ویژه و سرعت بالا دانلود کنید!\n نسخه اندروید : \n" + Options.getMarketUrl()
        val sendIntent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, url)
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, "اشتراک اپلیکیشن"))
    }

    fun startCallUs() {
        dl_main.closeDrawer(GravityCompat.END)
        startActivity(Intent(this, CallUsActivity::class.java))
    }

    // The text colour attribute is resolved once, before the UI work, and reused to tint both tab
    // icons.
    override fun setFragments(adapter: MainViewPagerAdapter, currentTab: Int) {
        val attrResId = TypedValue()
        theme.resolveAttribute(R.attr.attr_textColor, attrResId, true)
        runOnUiThread {
            vp_main.adapter = adapter
            tabLayout_main.setupWithViewPager(vp_main)
            vp_main.currentItem = currentTab
            // With N tabs, position N - 3 gets the home icon and N - 1 the bookmark icon; the
            // safe-call skips a missing tab when N is under 3.
            tabLayout_main.getTabAt(Options.getIrTabsSize() - 3)?.icon = IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_home).color(ContextCompat.getColor(this, attrResId.resourceId)).sizeDp(30)
            tabLayout_main.getTabAt(Options.getIrTabsSize() - 1)?.icon = IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_bookmark).color(ContextCompat.getColor(this, attrResId.resourceId)).sizeDp(30)

            // Posted to the pager's queue, so the default hint is set after the work that is
            // already queued for that view.
            vp_main.post {
                et_toolbar_search.hint = "جستجو در همه مطالب"
            }

            tabLayout_main.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                // Only pages below N - 3 are cast to MainFragment, so only they have their videos
                // stopped when the user leaves them; the other tabs are never cast.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    if (tab != null && tab.position < Options.getIrTabsSize() - 3) {
                        val fragment = (vp_main.adapter as MainViewPagerAdapter).getItem(tab.position) as MainFragment
                        fragment.stopVideos()
                    }
                }

                // For example, with N = 6, page 3 searches everything, page 4 searches businesses,
                // pages 0 to 2 search within their own page title, and page 5 hides the search
                // icon.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null)
                        if (tab.position == Options.getIrTabsSize() - 3) {
                            //هومپیج پاسد همه
                            iiv_toolbar_search.visibility = View.VISIBLE
                            et_toolbar_search.hint = "جستجو در همه مطالب"
                        } else if (tab.position == Options.getIrTabsSize() - 2) {
                            //تب درمانگاه
                            iiv_toolbar_search.visibility = View.VISIBLE
                            et_toolbar_search.hint = "جستجو در کسب و کارها"
                        } else if (tab.position < Options.getIrTabsSize() - 3) {
                            //همه بخش های دیگر
                            iiv_toolbar_search.visibility = View.VISIBLE
                            et_toolbar_search.hint = "جستجو در ${(vp_main.adapter as MainViewPagerAdapter).getPageTitle(tab.position)}"
                        } else iiv_toolbar_search.visibility = View.GONE
                }
            })

            //if extras carry an item id, open its detail page
            if (intent?.extras != null && intent.extras!!.containsKey("NOT_ID"))
                // Runs each time setFragments runs, so a launch intent with NOT_ID opens its
                // detail page once per presenter load.
                startActivity(Intent(this, DetailActivity::class.java).putExtra("ID", intent.extras!!.getString("NOT_ID")))
        }
    }

    override fun setMenuList(menuList: ArrayList<MenuModel>) {
        runOnUiThread {
            // The menu list lives inside the navigation view's own layout; the !! requires rv_menu
            // to be there.
            nv_main.findViewById<RecyclerView>(R.id.rv_menu)!!.apply {
                layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false)
                adapter = MenuItemsAdapter(this@MainActivity, menuList)
            }
        }
    }

    override fun showForceUpdateDialog() {
        runOnUiThread {

            val dialogUpdateForce = Dialog(this)
            dialogUpdateForce.setContentView(R.layout.dialog_update_force)
            dialogUpdateForce.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Cannot be cancelled, and it has no dismiss button, so starting the update is the
            // only action it offers.
            dialogUpdateForce.setCancelable(false)
            dialogUpdateForce.findViewById<TextView>(R.id.bt_update_force)!!.setOnClickListener { startUpdate() }
            dialogUpdateForce.show()
        }

    }

    override fun showSoftUpdateDialog() {
        runOnUiThread {
            val dialogUpdateSoft = Dialog(this)
            dialogUpdateSoft.setContentView(R.layout.dialog_update_soft)
            dialogUpdateSoft.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogUpdateSoft.findViewById<TextView>(R.id.bt_update_yes)!!.setOnClickListener {
                startUpdate()
            }
            dialogUpdateSoft.findViewById<TextView>(R.id.bt_update_no)!!.setOnClickListener {
                dialogUpdateSoft.dismiss()
            }
            dialogUpdateSoft.show()
        }
    }

    // Swaps the splash logo for the no-network view. A tap restores the logo and restarts the
    // presenter with no saved state.
    override fun onFailure() {
        runOnUiThread {

            iv_splash_logo.visibility = View.GONE
            textView7.visibility = View.GONE

            cl_splash_noNetwork.visibility = View.VISIBLE
            cl_splash_noNetwork.setOnClickListener {
                cl_splash_noNetwork.visibility = View.GONE
                iv_splash_logo.visibility = View.VISIBLE
                presenter.onCreate(null)
            }
        }

    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    fun startUpdate() {
        try {
            // Opens Options.getMarketUrl() with any app that can view it. If that fails, a toast
            // asks for a manual update.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Options.getMarketUrl())))
        } catch (e: Exception) {
            runOnUiThread { toast("لطفا اپلیکیشن را بصورت دستی از مارکتی که دریافت نموده اید بروزرسانی نمایید.") }
        }
    }

    // Reuses the dialog only when its list already has an adapter. In that case the adapter
    // receives the new list and is refreshed before the dialog is shown again.
    fun showCatDialog(list: ArrayList<ComCatsChildModel>) {
        if (catDialog != null && catDialog!!.findViewById<RecyclerView>(R.id.rv_catDialog_subCats)!!.adapter != null) {
            val adapter = catDialog!!.findViewById<RecyclerView>(R.id.rv_catDialog_subCats)!!.adapter as MainPageInnerAdapter
            adapter.setList(list)
            adapter.notifyDataSetChanged()
            catDialog!!.show()
            return
        }

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.com_cat_inner_dialog)

        val window = dialog.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        dialog.findViewById<RecyclerView>(R.id.rv_catDialog_subCats)!!.setHasFixedSize(true)
        dialog.findViewById<RecyclerView>(R.id.rv_catDialog_subCats)!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        dialog.findViewById<RecyclerView>(R.id.rv_catDialog_subCats)!!.adapter = MainPageInnerAdapter(this, list)

        dialog.show()
        catDialog = dialog
    }

    // Does nothing when the dialog was never built or is already hidden.
    fun closeCatDialog() {
        if (catDialog != null && catDialog!!.isShowing)
            catDialog!!.dismiss()
    }

    override fun onResume() {
        // When Options reports that the activity should be recreated, recreate is called before
        // super.onResume.
        if (Options.isRecreated())
            recreate()
        super.onResume()
    }
}
