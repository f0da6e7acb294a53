/*
 * Shows a paged, filterable list of ads in a RecyclerView and forwards user actions to a
 * ClinicListPresenter, whose results come back through the ClinicListView methods. A load starts
 * in getNewsList, which fades the list out, drops its adapter and asks the presenter for page 0.
 * setNewsList then installs a fresh adapter, updateNewsList appends later pages to it, and
 * getNewsListFailed uses the missing adapter or the visible progress bar to tell a failed first
 * page from a failed later one. A search panel (cl_search) overlays the list, setViewFilters
 * copies the filter state into both the list bar and that panel, and the category and location
 * pickers are dialogs built once and then reused.
 */
package co.pridevia.cooking.com.mvp.list

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.App
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.com.adapter.CatsAllAdapter
import co.pridevia.cooking.com.adapter.CatsInnerAdapter
import co.pridevia.cooking.com.adapter.LocationsDialogAdapter
import co.pridevia.cooking.com.model.AdsListModel
import co.pridevia.cooking.com.model.LocationsModel
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.model.ComCatsChildModel
import co.pridevia.cooking.data.model.ComCatsMainModel
import co.pridevia.cooking.ui.base.BaseActivity

import com.google.android.material.appbar.AppBarLayout
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView

import kotlinx.android.synthetic.main.c_activity_list.*

class ClinicListActivity : BaseActivity(), ClinicListView, AppBarLayout.OnOffsetChangedListener {

    // Assigned in onCreate before any listener is registered; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var presenter: ClinicListPresenter
    // Text put back into the category search box when the dialog returns from a sub-list to the
    // main list; only setCatDialogListAdapter changes it, and only with a non-null value.
    private var catDialogEditTextHolder = ""
    // Built on the first showCatDialog call and kept afterwards, so reopening shows the same
    // dialog in the state it was left in.
    private var catsDialog: Dialog? = null
    /** Set in onPause when a first page was loading, so that onResume asks for it again. */
    private var reloadOnResume = false
    // Non-null only after a location list has loaded; from then on getLocations just reshows it,
    // so the list is fetched at most once per activity instance while loads succeed.
    internal var locationsDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_list)
        srl_list.setColorSchemeResources(R.color.com_blue_dark)
        srl_list.setProgressBackgroundColorSchemeResource(R.color.white)
        // The presenter gets this activity as its view, so it must exist before presenter.onCreate
        // reads the launch intent.
        presenter =
            ClinicListPresenterImp(this, ClinicListModelImp())
        presenter.onCreate(intent)

        // A pull to refresh reloads with isPullToRefresh true, so the swipe spinner is the only
        // loading indicator and the centre progress bar stays hidden.
        srl_list.setOnRefreshListener {
            rv_clinic_list.post {
                getNewsList(true)
            }
        }
        iv_list_back.setOnClickListener {
            finish()
        }
        // The search box and the filter icon open the same panel; only this path focuses the text
        // field, raises the keyboard and gives the panel button its search label.
        cl_list_search.setOnClickListener {
            App.sendToFirebaseAnalytics("com_list_top_search")
            cl_search.setVisible()
            // The filter icon is disabled while the panel is open, and showList enables it again.
            iv_list_filter.isEnabled = false
            et_search_search.requestFocus()
            tv_search_search.text = "جستجو"
            forceShowKeyboard()
        }
        iv_list_filter.setOnClickListener {
            App.sendToFirebaseAnalytics("com_list_top_filter")
            tv_search_search.text = "اعمال"
            cl_search.setVisible()
            iv_list_filter.isEnabled = false
        }
        iv_list_cancelCatFilter.setOnClickListener {
            presenter.cancelCatFilter()
        }
        iv_list_cancelLocationFilter.setOnClickListener {
            presenter.cancelLocationFilter()
        }
        iv_list_cancelDiscountFilter.setOnClickListener {
            presenter.cancelDiscountFilter()
        }
        tv_search_search.setOnClickListener {
            actionSearch()
        }
        tv_search_discount.setOnClickListener {
            switch_search_discount.toggle()
        }
        iv_search_back.setOnClickListener {
            forceHideKeyboard()
            showList()
        }
        tv_search_locations.setOnClickListener {
            getLocations()
            forceHideKeyboard()
        }
        // An IME search action is always consumed, but an empty query starts nothing; any other
        // action returns false and gets the default handling.
        et_search_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (et_search_search.text.toString().isNotEmpty()) {
                    actionSearch()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        cl_list_filter_cat.setOnClickListener {
            showCatDialog()
        }
        tv_search_cats.setOnClickListener {
            showCatDialog()
            forceHideKeyboard()
        }
        fab_list_near.setOnClickListener {
            App.sendToFirebaseAnalytics("com_list_near")
            onNearFABClicked()
        }
        cl_list_filter_location.setOnClickListener {
            getLocations()
        }
        appBar_list.addOnOffsetChangedListener(this@ClinicListActivity)
    }

    // The locations dialog is dismissed first, so choosing nearby results from inside it leaves no
    // dialog on screen.
    fun onNearFABClicked() {
        locationsDialog?.dismiss()
        presenter.onNearFABClicked(this)
        fab_list_near.hide()
        fab_list_near.show()
    }

    // Sends the typed keyword and the discount switch together, so submitting the panel replaces
    // both filters in one call.
    private fun actionSearch() {
        val searchText = et_search_search.text.toString()
        presenter.setViewFilterParams(searchText, switch_search_discount.isChecked)
        forceHideKeyboard()
        showList()
    }

    // SHOW_FORCED keeps the keyboard up even though the field took focus in code rather than by a
    // touch.
    private fun forceShowKeyboard() {
        val systemService = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        systemService.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    // Uses the search field's window token, so this works no matter which view currently has
    // focus.
    private fun forceHideKeyboard() {
        val systemService = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        systemService.hideSoftInputFromWindow(et_search_search.windowToken, 0)
    }

    // Each filter chip in the list bar shows only while its filter is active, and the same values
    // are copied into the search panel so that both views agree.
    override fun setViewFilters(
        isKeywordFilter: Boolean, isCatFilter: Boolean, isLocationFilter: Boolean,
        isDiscountFilter: Boolean, keyword: String?, cat: String?, location: String?
    ) {
        cl_list_filter_cat.visibility = if (isCatFilter) View.VISIBLE else View.GONE
        cl_list_filter_location.visibility = if (isLocationFilter) View.VISIBLE else View.GONE
        cl_list_filter_discount.visibility = if (!isDiscountFilter) View.GONE else {
            View.VISIBLE
        }
        tv_list_search.text = keyword
        tv_list_catFilter.text = cat
        tv_list_locationFilter.text = location

        // Clearing first and then appending leaves the cursor after the keyword instead of at the
        // start.
        et_search_search.setText("")
        et_search_search.append(keyword)
        tv_search_cats.text = cat
        tv_search_locations.text = location
        switch_search_discount.isChecked = isDiscountFilter
    }

    override fun onNotItemFound() {
        tv_list_noItem.setVisible()
    }

    override fun onYesItem() {
        tv_list_noItem.setGone()
    }

    // Replaces any adapter with a new one. The flag passed as newsList.size == 0 is true only when
    // the first page is empty. Fading back to full alpha undoes the fade to zero started in
    // getNewsList.
    override fun setNewsList(newsList: ArrayList<AdsListModel>, idList: ArrayList<Int>) {
        runOnUiThread {
            rv_clinic_list.run {
                // A new layout manager is attached every time, so each first page starts scrolled
                // to the top.
                layoutManager = LinearLayoutManager(this@ClinicListActivity)
                adapter = MainListAdapter(this@ClinicListActivity, newsList, presenter, newsList.size == 0, false)
                animate().alpha(1f).setDuration(300)
                srl_list.isRefreshing = false
                progress_main_loading.setGone()
            }
        }
    }

    // Adds a later page to the current adapter's list in place. An empty page sets ended. If the
    // adapter was cleared by a reload in progress, the page is dropped.
    override fun updateNewsList(newsList: ArrayList<AdsListModel>, idList: ArrayList<Int>) {
        if (rv_clinic_list?.adapter != null) {
            (rv_clinic_list.adapter as MainListAdapter).list.addAll(newsList)
            (rv_clinic_list.adapter as MainListAdapter).ended = newsList.size == 0
            runOnUiThread {
                (rv_clinic_list.adapter as MainListAdapter).notifyDataSetChanged()
            }
        }
    }

    override fun getNewsListFailed() {
        // A visible progress bar, or an adapter cleared by a pull to refresh, means the first page
        // failed, so a retry icon replaces them. Otherwise a later page failed, and the adapter
        // shows the failure in its footer.
        if (progress_main_loading.visibility == View.VISIBLE || rv_clinic_list.adapter == null) {
            // Only the swipe spinner is stopped on the UI thread; the view changes after it run on
            // the calling thread.
            runOnUiThread { srl_list.isRefreshing = false }
            progress_main_loading.setGone()
            iv_main_refresh.setVisible()
            // The retry listener is set again on each failure, and it shows the centre progress
            // bar instead of the swipe spinner.
            iv_main_refresh.setOnClickListener {
                iv_main_refresh.setGone()
                progress_main_loading.setVisible()
                getNewsList()
            }
        } else {
            if (rv_clinic_list.adapter != null) {
                (rv_clinic_list.adapter as MainListAdapter).getListFail = true
                runOnUiThread {
                    (rv_clinic_list.adapter as MainListAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    // The adapter is cleared only after the 300 ms fade ends, and that null adapter is what
    // getNewsListFailed and updateNewsList check to know a first page is pending.
    override fun getNewsList(isPullToRefresh: Boolean) {
        runOnUiThread {
            if (!isPullToRefresh) {
                progress_main_loading.setVisible()
                iv_main_refresh.setGone()
            }
            rv_clinic_list
                .animate()
                .alpha(0.0f)
                .setDuration(300)
                .withEndAction {
                    rv_clinic_list.adapter = null
                    // Page 0 is requested from the end action, so the request never starts before
                    // the old list is gone.
                    presenter.getNewsList(0)
                }
        }
    }

    override fun showList() {
        cl_search.setGone()
        runOnUiThread {
            iv_list_filter.isEnabled = true
        }
    }

    // Only shows a long toast; the list itself is still filled by setNewsList.
    override fun isFromCache() {
        runOnUiThread {
            Toast.makeText(
                this@ClinicListActivity,
                "توجه : به دلیل عدم ارتباط دستگاه شما به اینترنت، اطلاعات از حافظه آفلاین نشان داده شده است.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    // Each opening clears the selected category id in the presenter before the dialog shows,
    // whether the dialog is new or reused.
    private fun showCatDialog() {
        presenter.setSelectedCatId("")
        if (catsDialog != null) {
            catsDialog!!.show()
            return
        }
        val dialog = Dialog(this@ClinicListActivity)
        dialog.run {
            // requestWindowFeature has to come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.com_cat_dialog_from_list)
            // A transparent background with a full-screen layout lets the dialog layout draw its
            // own frame.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setGravity(Gravity.CENTER)

            findViewById<EditText>(R.id.et_searchCat).run {
                setText("")
                // Each edit goes to the presenter, which can answer through
                // setCatDialogListAdapter with a filtered adapter for the same RecyclerView.
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                        presenter.onCatDialogEditTextChanged(p0)
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // unused
                    }
                })
            }
            findViewById<RecyclerView>(R.id.recyclerView_cats).run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(applicationContext, LinearLayout.VERTICAL, false)
                // The first build always lists the categories from Options.getComCatList();
                // resumeCatDialog can later swap in a different main list.
                adapter = CatsAllAdapter(this@ClinicListActivity, Options.getComCatList())
            }
            findViewById<IconicsImageView>(R.id.ic_close_catDialog).run {
                setIcon(
                    IconicsDrawable(this@ClinicListActivity).icon(GoogleMaterial.Icon.gmd_close)
                        .color(Color.WHITE)
                        .sizeDp(15)
                )
                setOnClickListener {
                    dialog.dismiss()
                }
            }
            show()
        }
        catsDialog = dialog
    }

    // Both adapters go to the same RecyclerView, so if both are passed, catsInnerAdapter is set
    // last and stays shown.
    override fun setCatDialogListAdapter(
        catsAllAdapter: CatsAllAdapter?,
        catsInnerAdapter: CatsInnerAdapter?,
        editTextHolder: String?
    ) {
        if (catsAllAdapter != null) catsDialog?.findViewById<RecyclerView>(R.id.recyclerView_cats)?.adapter = catsAllAdapter
        if (catsInnerAdapter != null) catsDialog?.findViewById<RecyclerView>(R.id.recyclerView_cats)?.adapter = catsInnerAdapter
        if (editTextHolder != null) catDialogEditTextHolder = editTextHolder
    }

    // Returns the dialog from a sub-list to the main list: it restores the saved search text with
    // the cursor at its end and turns the arrow back into a close button.
    private fun resumeCatDialog(cats: ArrayList<ComCatsMainModel>) {
        presenter.setSelectedCatId("")
        catsDialog?.run {
            findViewById<EditText>(R.id.et_searchCat).run {
                // Calling setText here also fires the dialog's TextWatcher, so the presenter hears
                // about the restored text too.
                setText(catDialogEditTextHolder)
                setSelection(text.length)
            }
            findViewById<RecyclerView>(R.id.recyclerView_cats).run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(applicationContext, LinearLayout.VERTICAL, false)
                adapter = CatsAllAdapter(this@ClinicListActivity, cats)
            }
            findViewById<IconicsImageView>(R.id.ic_close_catDialog).run {
                setIcon(
                    IconicsDrawable(context).icon(GoogleMaterial.Icon.gmd_close)
                        .color(Color.WHITE)
                        .sizeDp(15)
                )
                setOnClickListener {
                    catsDialog?.dismiss()
                }
            }
        }
    }

    // Shows the child categories of the clicked entry and records its id. The close icon becomes a
    // back arrow that returns to mainList through resumeCatDialog instead of dismissing.
    fun resumeCatDialogFromList(list: ArrayList<ComCatsChildModel>, mainList: ArrayList<ComCatsMainModel>, idClicked: String) {
        presenter.setSelectedCatId(idClicked)
        catsDialog?.run {
            // Clearing the field fires the TextWatcher with empty text, which reaches
            // onCatDialogEditTextChanged.
            findViewById<EditText>(R.id.et_searchCat).setText("")
            findViewById<RecyclerView>(R.id.recyclerView_cats).run {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(applicationContext, LinearLayout.VERTICAL, false)
                adapter = CatsInnerAdapter(this@ClinicListActivity, list)
            }
            findViewById<IconicsImageView>(R.id.ic_close_catDialog).run {
                setIcon(
                    IconicsDrawable(context).icon(FontAwesome.Icon.faw_arrow_right)
                        .color(Color.WHITE)
                        .sizeDp(15)
                )
                setOnClickListener {
                    resumeCatDialog(mainList)
                }
            }
        }
    }

    // Does nothing if the dialog was never built. The last argument tells the presenter whether
    // the search panel is hidden, meaning the choice came from the list bar rather than the panel.
    fun closeCatDialog(catId: String, catName: String) {
        if (catsDialog == null) return
        presenter.setCatParams(catId, catName, cl_search.visibility == View.GONE)
        tv_search_cats.text = catName
        catsDialog!!.dismiss()
    }

    // Same pattern as closeCatDialog: the picked name and coordinates go to the presenter, and the
    // panel label is updated before the dialog closes.
    fun closeLocationsDialog(name: String, lat: String, lng: String) {
        if (locationsDialog == null) return
        presenter.setLocationParams(name, lat, lng, cl_search.visibility == View.GONE)
        tv_search_locations.text = name
        locationsDialog!!.dismiss()
    }

    // Builds a new dialog on each successful load, and getLocations reuses it from then on.
    override fun onGetLocationList(list: ArrayList<LocationsModel>) {
        runOnUiThread {
            anim_search_loading_locs.setGone()
            val dialog = Dialog(this)
            dialog.run {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.c_dialog_select_location)
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window?.setGravity(Gravity.CENTER)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                findViewById<RecyclerView>(R.id.rv_locationsDialog).run {
                    layoutManager = LinearLayoutManager(this@ClinicListActivity, LinearLayout.VERTICAL, false)
                    adapter = LocationsDialogAdapter(this@ClinicListActivity, list)
                }
                findViewById<ImageView>(R.id.iv_locationsDialog_close).setOnClickListener {
                    dialog.dismiss()
                }
                findViewById<EditText>(R.id.et_locationsDialog_search).addTextChangedListener(object : TextWatcher {
                    // Keeps the items whose name contains the typed text as a case-sensitive
                    // substring, so empty text keeps them all; for example, with names "Ab", "Cb"
                    // and "Ad", typing "b" leaves "Ab" and "Cb".
                    override fun afterTextChanged(p0: Editable?) {
                        val filtered = ArrayList<LocationsModel>()
                        for (item in list) {
                            if (item.name.contains(p0.toString())) filtered.add(item)
                        }
                        findViewById<RecyclerView>(R.id.rv_locationsDialog).run {
                            adapter = LocationsDialogAdapter(this@ClinicListActivity, filtered)
                        }
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                })
                show()
            }
            locationsDialog = dialog
        }
    }

    // The loading animation is hidden and locationsDialog stays null, so the next getLocations
    // call tries the request again.
    override fun onGetLocationListFailed() {
        anim_search_loading_locs.setGone()
        toast("لطفا ارتباط دستگاه خود را به اینترنت بررسی کنید.")
    }

    private fun getLocations() {
        if (locationsDialog != null) {
            locationsDialog!!.show()
            return
        }
        anim_search_loading_locs.setVisible()
        presenter.getLocations()
    }

    // Back first closes the search panel and only leaves the screen when the panel is already
    // hidden.
    override fun onBackPressed() {
        if (cl_search.visibility == View.VISIBLE) {
            showList()
        } else {
            super.onBackPressed()
        }
    }

    // Only request code 1 is handled. An empty grantResults, which Android gives when the request
    // was interrupted, counts as a denial.
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.onLocationPermissionGranted(this)
            } else {
                toast("اپلیکیشن اجازه دسترسی به موقعیت مکانی تلفن همراهتان را ندارد")
            }
        }
    }

    // The FAB is hidden while its icon is swapped and then shown again. isNear picks the undo
    // icon, and otherwise the search-by-location icon is shown.
    override fun setFABIcon(isNear: Boolean) {
        fab_list_near.hide()
        fab_list_near.setImageDrawable(
            ContextCompat.getDrawable(
                this, if (isNear) R.drawable.ic_undo_location else R.drawable.ic_location_search
            )
        )
        fab_list_near.show()
    }

    // verticalOffset is zero or negative while the app bar collapses. For example, with a height
    // of 200 and an offset of -170 the ratio is 0.85, above 0.8, so the FAB hides. A height of 0
    // gives NaN or infinity, and NaN fails the comparison, so the FAB shows.
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val percentageSCrolled = (verticalOffset * -1f) / appBar_list.height.toFloat()
        if (percentageSCrolled > .8) fab_list_near.hide() else fab_list_near.show()
    }

    override fun onPause() {
        super.onPause()
        // Every pending request is cancelled when the screen leaves the foreground, so their
        // loads fail; a first page that was loading is asked for again in onResume.
        reloadOnResume = progress_main_loading.visibility == View.VISIBLE || srl_list.isRefreshing
        ApiClient.cancelAllRequest()
    }

    // getNewsList() is called with no pull-to-refresh flag, so the centre progress bar comes back
    // while the list reloads.
    override fun onResume() {
        super.onResume()
        if (reloadOnResume) getNewsList()
    }
}
