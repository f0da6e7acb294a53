/*
 * Loads a news article's body, related items, comments and following article ids, and posts new
 * comments, all as suspend calls on the ApiClient service. Every method awaits the Deferred the
 * client returns and wraps the outcome in WebServiceResult: Success with the awaited value, or
 * Error holding any Exception thrown while starting or awaiting the request. Callers branch on
 * that result instead of catching exceptions themselves.
 */
package co.pridevia.cooking.ui.detail

import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.comments.AddCommentModel
import co.pridevia.cooking.data.model.comments.CommentsModel
import co.pridevia.cooking.data.model.news.NewsBodyModel
import co.pridevia.cooking.data.model.news.NewsIdModel
import co.pridevia.cooking.data.model.news.NewsItemModel
import retrofit2.Response
import java.util.ArrayList

class DetailModelImp : DetailModel {
    override suspend fun getNewsBody(url: String): WebServiceResult<NewsBodyModel> {
        return try {
            // getClient() is called fresh on each request; the returned Deferred is started by the
            // client and this method only suspends on it.
            val deferred = ApiClient.getClient().getNewsBodyAsync(url)
            // Any exception from the request surfaces here and falls to the catch below, becoming
            // Error rather than propagating to the caller.
            val response = deferred.await()
            WebServiceResult.Success(response)
        } catch (ex: Exception) {
            WebServiceResult.Error(ex)
        }
    }

    /**
     * Unlike its siblings, this returns the Retrofit Response wrapper itself, so the caller reads
     * the list from its body alongside the HTTP status.
     */
    override suspend fun getRelatedList(url: String): WebServiceResult<Response<ArrayList<NewsItemModel>>> {
        return try {
            val deferred = ApiClient.getClient().getNewsListAsync(url)
            val response = deferred.await()
            WebServiceResult.Success(response)
        } catch (ex: Exception) {
            WebServiceResult.Error(ex)
        }
    }

    override suspend fun getComments(url: String): WebServiceResult<ArrayList<CommentsModel>> {
        return try {
            val deferred = ApiClient.getClient().getNewsCommentsAsync(url)
            val response = deferred.await()
            WebServiceResult.Success(response)
        } catch (ex: Exception) {
            WebServiceResult.Error(ex)
        }
    }

    /**
     * commentId is forwarded to the client as is and may be null.
     */
    override suspend fun addComment(url: String, name: String, msg: String, commentId: String?, isReply: Boolean): WebServiceResult<AddCommentModel> {
        return try {
            val deferred = ApiClient.getClient().addCommentAsync(url, name, msg, commentId)
            val response = deferred.await()
            WebServiceResult.Success(response)
        } catch (ex: Exception) {
            WebServiceResult.Error(ex)
        }
    }

    override suspend fun getNextNewsIds(url: String): WebServiceResult<ArrayList<NewsIdModel>> {
        return try {
            val deferred = ApiClient.getClient().getNewsIdListAsync(url)
            val response = deferred.await()
            WebServiceResult.Success(response)
        } catch (ex: Exception) {
            WebServiceResult.Error(ex)
        }
    }
}
