package co.pridevia.cooking.com.mvp.list

import android.content.Intent
import android.text.Editable

interface ClinicListPresenter {

    /**
     * Reads the extras "ID" (category id, "0" for all), "NAME" and "KEYWORD" and loads the first
     * page.
     */
    fun onCreate(intent: Intent)

    fun cancelCatFilter()
    fun cancelLocationFilter()
    fun cancelDiscountFilter()

    fun onNearFABClicked(activity: ClinicListActivity)
    fun onLocationPermissionGranted(activity: ClinicListActivity)

    fun setViewFilterParams(keyword: String, discount: Boolean)

    /**
     * pageType: 0 = first page, 1 = next page, 2 = the current page again (retry).
     */
    fun getNewsList(pageType: Int)

    /**
     * "" while the category dialog shows the main categories, else the parent whose children it
     * shows.
     */
    fun setSelectedCatId(id: String)
    fun onCatDialogEditTextChanged(text: Editable?)

    /**
     * fromListChip is true when the dialog was opened from the list, so the filter applies at
     * once; from the search panel it applies with the panel's search button.
     */
    fun setCatParams(catId: String, catName: String, fromListChip: Boolean)
    fun setLocationParams(name: String, lat: String, lng: String, fromListChip: Boolean)

    fun getLocations()
}
