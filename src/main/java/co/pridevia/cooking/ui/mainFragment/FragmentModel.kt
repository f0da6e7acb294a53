/*
 * Declares the suspending call that the presenter uses to fetch a news list from a URL it has
 * already built.
 */
package co.pridevia.cooking.ui.mainFragment

import co.pridevia.cooking.Options
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.news.NewsItemModel
import retrofit2.Response

interface FragmentModel {

    suspend fun getNewsList(url: String, sortType: Options.SortType): WebServiceResult<Response<ArrayList<NewsItemModel>>>

}
