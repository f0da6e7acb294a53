/*
 * Fetches a news list through the shared API client and wraps the outcome as Success or Error, so
 * callers branch on the result instead of catching.
 */
package co.pridevia.cooking.ui.mainFragment

import co.pridevia.cooking.Options
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.news.NewsItemModel
import retrofit2.Response

class FragmentModelImp : FragmentModel {
    override suspend fun getNewsList(url: String, sortType: Options.SortType)
            : WebServiceResult<Response<ArrayList<NewsItemModel>>> =
            try {
                val result = ApiClient.getClient().getNewsListAsync(url).await()
                WebServiceResult.Success(result)
            } catch (e: Exception) {
                WebServiceResult.Error(e)
            }

}
