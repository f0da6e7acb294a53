/*
 * Declares the callbacks the presenter drives: a cache notice, a failure signal, setNewsList to
 * replace the list and updateNewsList to append a page, each with ids aligned to items.
 */
package co.pridevia.cooking.ui.mainFragment

import co.pridevia.cooking.Options
import co.pridevia.cooking.data.model.news.NewsItemModel
import co.pridevia.cooking.ui.base.BaseMvpView

interface FragmentView : BaseMvpView {

    fun isFromCache()

    fun getNewsListFailed()

    fun setNewsList(newsList: ArrayList<NewsItemModel>,
                    idList: ArrayList<String>,
                    sortType: Options.SortType,
                    url: String)

    fun updateNewsList(newsList: ArrayList<NewsItemModel>, idList: ArrayList<String>, url: String)

}
