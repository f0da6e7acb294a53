/*
 * Drives the business list screen. It keeps the filter state (category, keyword, discount, chosen
 * location or near-me position) and a page counter, and filter changes go through applyFilters,
 * which shows the chips and asks the view to reload. getNewsList builds the list URL from that
 * state, fetches through ClinicListModelImp in a GlobalScope coroutine and routes the answer to
 * the view as a first page, an appended page or a failure. setSelectedCatId must be set before
 * typing in the category dialog, so the search filters the right list.
 */
package co.pridevia.cooking.com.mvp.list

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.text.Editable

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import co.pridevia.cooking.App
import co.pridevia.cooking.Options
import co.pridevia.cooking.com.adapter.CatsAllAdapter
import co.pridevia.cooking.com.adapter.CatsInnerAdapter
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.ComCatsChildModel
import co.pridevia.cooking.data.model.ComCatsMainModel

import java.net.URLEncoder

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClinicListPresenterImp(private val view: ClinicListView, private val model: ClinicListModelImp) : ClinicListPresenter {

    /**
     * Page numbers start at 1; page 1 replaces the list and later pages append.
     */
    private var page = 1
    /**
     * "0" (or "") lists every category.
     */
    private var catId = "0"
    private var catName = ""
    private var keyword = ""
    private var discount = false
    /**
     * The chosen location; an empty name hides the location chip, and the coordinates go into the
     * list URL unless near-me is on.
     */
    private var locationName = ""
    private var locationLat = ""
    private var locationLng = ""
    /**
     * While set, the list is filtered around the device's last known position instead of a chosen
     * location.
     */
    private var isNear = false
    /**
     * The last known device position as text, used only while isNear is true.
     */
    private var nearLat = ""
    private var nearLng = ""
    private var selectedCatId = ""

    override fun onCreate(intent: Intent) {
        // Missing extras fall back to all categories, no name and no keyword.
        catId = intent.getStringExtra("ID") ?: "0"
        catName = intent.getStringExtra("NAME") ?: ""
        keyword = intent.getStringExtra("KEYWORD") ?: ""
        applyFilters()
    }

    /**
     * Shows the current filters and reloads the list from its first page.
     */
    private fun applyFilters() {
        // For example catId "12" shows the category chip, while "0" hides it.
        view.setViewFilters(keyword.isNotEmpty(), catId.isNotEmpty() && catId != "0", locationName.isNotEmpty(),
                discount, keyword, catName, locationName)
        view.getNewsList()
    }

    override fun cancelCatFilter() {
        catId = "0"
        catName = ""
        applyFilters()
    }

    override fun cancelLocationFilter() {
        locationName = ""
        locationLat = ""
        locationLng = ""
        applyFilters()
    }

    override fun cancelDiscountFilter() {
        discount = false
        applyFilters()
    }

    override fun setViewFilterParams(keyword: String, discount: Boolean) {
        this.keyword = keyword
        this.discount = discount
        applyFilters()
    }

    override fun setCatParams(catId: String, catName: String, fromListChip: Boolean) {
        this.catId = catId
        this.catName = catName
        // Otherwise the values wait here and take effect at the next applyFilters, such as from
        // setViewFilterParams.
        if (fromListChip) applyFilters()
    }

    override fun setLocationParams(name: String, lat: String, lng: String, fromListChip: Boolean) {
        locationName = name
        locationLat = lat
        locationLng = lng
        // A chosen location replaces the near-me position.
        if (isNear) {
            isNear = false
            view.setFABIcon(false)
        }
        if (fromListChip) applyFilters()
    }

    override fun getNewsList(pageType: Int) {
        // View callbacks run inside this coroutine, not on the main thread.
        GlobalScope.launch {
            when (pageType) {
                // Any other pageType, such as 2, leaves page as is, so a retry after a failed next
                // page asks for that same page again: from page 3, type 1 gives 4, and type 2
                // after a failure asks for 4 again.
                0 -> page = 1
                1 -> page++
            }
            // Kept locally, so a reload started meanwhile cannot turn this answer into page 1.
            val current = page
            // Near-me coordinates win over the chosen location. The keyword is URL-encoded and "+"
            // turned into "%20", so "hot soup" goes as "hot%20soup", while a typed "+" stays
            // "%2B".
            val url = Options.getComListUrl(catId, if (isNear) nearLat else locationLat, if (isNear) nearLng else locationLng,
                    current, URLEncoder.encode(keyword, "UTF-8").replace("+", "%20"), if (discount) "&discount=true" else "")

            val res = model.getAdsList(url)

            when (res) {
                is WebServiceResult.Error -> {
                    // The failure is reported the same way for first and later pages, and page
                    // keeps any increment.
                    view.getNewsListFailed()
                }
                is WebServiceResult.Success -> {
                    val newsList = res.data
                    val idList = ArrayList<Int>()
                    newsList.forEach { idList.add(it.id) }
                    // Only page 1 reports found or not found; a later empty page is still passed
                    // to updateNewsList.
                    if (current == 1) {
                        // Without a network the answer can only have come from the HTTP cache.
                        if (!App.hasNetwork()) view.isFromCache()
                        if (newsList.isEmpty()) view.onNotItemFound() else view.onYesItem()
                        view.setNewsList(newsList, idList)
                    } else {
                        view.updateNewsList(newsList, idList)
                    }
                }
            }
        }
    }

    override fun setSelectedCatId(id: String) {
        selectedCatId = id
    }

    override fun onCatDialogEditTextChanged(text: Editable?) {
        // A null text filters with "", which every name contains, so the full list returns.
        val s = text?.toString() ?: ""
        // The category adapters need the list activity itself, which is the view.
        val context = view as Context
        if (selectedCatId.isEmpty()) {
            val newList = ArrayList<ComCatsMainModel>()
            for (mainModel in Options.getComCatList())
                if (mainModel.name.contains(s))
                    newList.add(mainModel)
            view.setCatDialogListAdapter(CatsAllAdapter(context, newList), null, s)
        } else {
            val newList = ArrayList<ComCatsChildModel>()
            for (mainModel in Options.getComCatList())
                if (mainModel.id == selectedCatId)
                    // The group's first entry ("all of it") stays first, as CatsInnerAdapter expects.
                    mainModel.group?.filterIndexedTo(newList) { i, it -> i == 0 || it.name.contains(s) }
            view.setCatDialogListAdapter(null, CatsInnerAdapter(context, newList), null)
        }
    }

    override fun getLocations() {
        GlobalScope.launch {
            val res = model.getLocations()
            when (res) {
                is WebServiceResult.Error -> view.onGetLocationListFailed()
                is WebServiceResult.Success -> view.onGetLocationList(res.data)
            }
        }
    }

    override fun onNearFABClicked(activity: ClinicListActivity) {
        // A second tap leaves near-me mode.
        if (isNear) {
            // Leaving near-me does not bring back an earlier chosen location, since
            // onLocationPermissionGranted cleared it.
            isNear = false
            view.setFABIcon(false)
            applyFilters()
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in ClinicListActivity.onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        } else {
            onLocationPermissionGranted(activity)
        }
    }

    override fun onLocationPermissionGranted(activity: ClinicListActivity) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS first, then the network provider; a provider the device lacks counts as no position.
        val location: Location? = try {
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            null
        }
        // Without a position the state stays as it was and only a toast is shown.
        if (location == null) {
            activity.toast("موقعیت مکانی شما در دسترس نیست")
            return
        }
        // Coordinates are stored as Double.toString text, for example 35.7 becomes "35.7", and the
        // chosen location is cleared so its chip hides.
        isNear = true
        nearLat = location.latitude.toString()
        nearLng = location.longitude.toString()
        locationName = ""
        locationLat = ""
        locationLng = ""
        view.setFABIcon(true)
        applyFilters()
    }
}
