/*
 * Declares what the news fragment calls on its presenter: forwarding of arguments and lifecycle
 * events, failure reporting, and two news-list calls, one taking request parameters and one taking
 * an already loaded list.
 */
package co.pridevia.cooking.ui.mainFragment

import android.os.Bundle
import co.pridevia.cooking.Options
import co.pridevia.cooking.data.model.news.NewsItemModel

interface FragmentPresenter {

    fun onGetArguments(arguments: Bundle?)

    fun getNewsListPTM(pageType: Int, sortType: Options.SortType, catId: String?)

    fun getNewsListMTP(list: ArrayList<NewsItemModel>?, url: String?, sortType: Options.SortType, isFromCache: Boolean = false)

    fun onFailure()

    fun onCreate(savedInstanceState: Bundle?)

    fun onViewCreated(savedInstanceState: Bundle?)

    fun onPause()

    fun onResume()

    fun onSaveInstanceState(outState: Bundle?)
}
