/*
 * Declares the suspending data source that fetches one page of search results.
 */
package co.pridevia.cooking.ui.search

import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.news.NewsItemModel

import retrofit2.Response

interface SearchModel {
    suspend fun getNewsList(url: String, serviceId: String): WebServiceResult<Response<ArrayList<NewsItemModel>>>
}
