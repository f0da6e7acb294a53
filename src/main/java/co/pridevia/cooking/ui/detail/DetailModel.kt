/*
 * Declares the suspend network calls the detail screen needs: article body, related items,
 * comments, next article ids and posting a comment, each wrapped in a WebServiceResult.
 */
package co.pridevia.cooking.ui.detail

import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.comments.AddCommentModel
import co.pridevia.cooking.data.model.comments.CommentsModel
import co.pridevia.cooking.data.model.news.NewsBodyModel
import co.pridevia.cooking.data.model.news.NewsIdModel
import co.pridevia.cooking.data.model.news.NewsItemModel

import java.util.ArrayList

import retrofit2.Response

interface DetailModel {
    suspend fun getNewsBody(url: String): WebServiceResult<NewsBodyModel>

    /**
     * Unlike the others, the payload keeps the raw Retrofit Response, so callers can read its
     * status and headers.
     */
    suspend fun getRelatedList(url: String): WebServiceResult<Response<ArrayList<NewsItemModel>>>

    suspend fun getComments(url: String): WebServiceResult<out ArrayList<CommentsModel>>

    suspend fun getNextNewsIds(url: String): WebServiceResult<out ArrayList<NewsIdModel>>

    suspend fun addComment(
        url: String,
        name: String,
        msg: String,
        commentId: String?,
        isReply: Boolean
    ): WebServiceResult<AddCommentModel>
}
