package co.pridevia.cooking.com.mvp.list

import co.pridevia.cooking.com.adapter.CatsAllAdapter
import co.pridevia.cooking.com.adapter.CatsInnerAdapter
import co.pridevia.cooking.com.model.AdsListModel
import co.pridevia.cooking.com.model.LocationsModel

/**
 * List callbacks may arrive off the main thread; implementations switch to the UI thread
 * themselves.
 */
interface ClinicListView {

    fun setViewFilters(isKeywordFilter: Boolean, isCatFilter: Boolean, isLocationFilter: Boolean,
                       isDiscountFilter: Boolean, keyword: String?, cat: String?, location: String?)

    fun onNotItemFound()

    fun onYesItem()

    fun setNewsList(newsList: ArrayList<AdsListModel>, idList: ArrayList<Int>)

    /**
     * Adds a later page; newsList may be empty, which ends paging.
     */
    fun updateNewsList(newsList: ArrayList<AdsListModel>, idList: ArrayList<Int>)

    fun getNewsListFailed()

    /**
     * Reloads from the first page; a pull to refresh shows its own indicator instead of the
     * progress bar.
     */
    fun getNewsList(isPullToRefresh: Boolean = false)

    fun showList()

    fun isFromCache()

    fun setCatDialogListAdapter(catsAllAdapter: CatsAllAdapter?, catsInnerAdapter: CatsInnerAdapter?, editTextHolder: String?)

    fun onGetLocationList(list: ArrayList<LocationsModel>)

    fun onGetLocationListFailed()

    fun setFABIcon(isNear: Boolean)
}
