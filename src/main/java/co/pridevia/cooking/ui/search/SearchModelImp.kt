/*
 * Fetches a result page and turns any thrown exception into WebServiceResult.Error instead of
 * letting it escape.
 */
package co.pridevia.cooking.ui.search

import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.news.NewsItemModel

import retrofit2.Response

class SearchModelImp : SearchModel {
    override suspend fun getNewsList(
        url: String,
        serviceId: String
    ): WebServiceResult<Response<ArrayList<NewsItemModel>>> {
        return try {
            // The whole Response is wrapped, so a non-2xx status still counts as Success.
            WebServiceResult.Success(ApiClient.getClient().getNewsListAsync(url).await())
        } catch (e: Exception) {
            WebServiceResult.Error(e)
        }
    }
}
