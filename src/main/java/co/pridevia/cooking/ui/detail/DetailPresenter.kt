/*
 * Actions a detail screen hands its presenter: setup from an Intent, starring, related items,
 * comments and previous or next article.
 */
package co.pridevia.cooking.ui.detail

import android.content.Intent

interface DetailPresenter {
    fun onCreate(intent: Intent?)
    fun onStarClicked()
    fun getRelatedList()
    fun getComments(pageType: Int)
    fun addComment(name: String, msg: String, commentId: String?, isReply: Boolean)
    fun getPreviousNews()

    fun getNextNews()
}
