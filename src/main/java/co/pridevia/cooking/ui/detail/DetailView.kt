/*
 * Callbacks the presenter drives on the detail screen: showing loaders and the article WebView,
 * installing related and comment lists through adapters it supplies, and reporting success,
 * failure or emptiness of each load plus star state changes.
 */
package co.pridevia.cooking.ui.detail

import co.pridevia.cooking.adapter.RelatedListAdapter
import co.pridevia.cooking.adapter.comment.CommentsAdapter
import co.pridevia.cooking.data.model.comments.CommentsModel
import co.pridevia.cooking.data.model.news.NewsBodyModel
import co.pridevia.cooking.ui.base.BaseMvpView
import java.util.ArrayList

interface DetailView : BaseMvpView {
    fun setLoadingsVisible()
    fun setupWebView(newsBodyModel: NewsBodyModel)
    fun setupRelatedList(relatedListAdapter: RelatedListAdapter)
    fun setupCommentList(adapter: CommentsAdapter)
    fun onRelatedListFailed()
    fun relatedListIsEmpty()
    fun updateCommentList(commentList: ArrayList<CommentsModel>)
    fun sendCommentSuccessful(isReply: Boolean)
    fun sendCommentFailed()
    fun onGetCommentsFailed()
    fun commentsIsEmpty()
    fun onStared()
    fun onUnStared()
}
