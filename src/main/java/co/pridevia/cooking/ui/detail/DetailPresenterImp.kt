/*
 * Drives a news detail screen: it works out which record to show from the launching intent, then
 * fetches its body, then related items, then the first page of comments. Each fetch runs in its
 * own GlobalScope coroutine and reports back through the view. Related items load only after a
 * body arrives, and comments load only after the related request succeeds. These coroutines and
 * the next/previous navigation all read and change the same mutable state: the record id, the id
 * list and position, the comment page and the listing URL. Seen records and favourites are kept
 * through Options.
 */
package co.pridevia.cooking.ui.detail

import android.content.Context
import android.content.Intent

import co.pridevia.cooking.App
import co.pridevia.cooking.Options
import co.pridevia.cooking.adapter.RelatedListAdapter
import co.pridevia.cooking.adapter.comment.CommentsAdapter
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.news.NewsBodyModel

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Page modes for getComments: reload goes back to page 1, and load more advances one page.
 */
private const val COMMENT_RELOAD = 0
private const val COMMENT_LOAD_MORE = 1

class DetailPresenterImp(
    private val mContext: Context,
    val view: DetailView,
    val model: DetailModel
) : DetailPresenter {

    /**
     * Every fetch reads this with !!, so no fetch can run while it is still null.
     */
    private var recordId: String? = null
    /**
     * These are the ids for next/previous navigation, and idPosition is an index into this list.
     */
    private var idList: ArrayList<String> = arrayListOf()
    private var idPosition: Int = 0

    private var commentsPage = 1
    /**
     * This is the listing page the ids came from. It is moved to the next page when navigation
     * runs past the end of idList.
     */
    private var newsPageUrl = ""
    private var newsPage = 1
    /**
     * This is set only when a body fetch succeeds, so onStarClicked checks it before using it.
     */
    private lateinit var newsBody: NewsBodyModel

    override fun onCreate(intent: Intent?) {
        intent?.let {
            it.extras?.let { bundle ->
                if (bundle.containsKey("IDS")) {
                    idList = intent.extras!!.getStringArrayList("IDS") as ArrayList<String>
                    idPosition = intent.extras?.getInt("POS")!!
                    newsPageUrl = intent.extras?.getString("URL")!!
                    recordId = idList[idPosition]
                } else {
                    recordId = it.extras?.getString("ID")
                }
                getNewsBody()
            }
        }
    }

    private fun getNewsBody() {
        GlobalScope.launch {
            when (val result = model.getNewsBody(Options.getNewsBodyUrl(recordId!!))) {
                is WebServiceResult.Success -> {
                    newsBody = result.data
                    view.setupWebView(result.data)
                    // Marks the record as seen and makes the star match the favourites list before
                    // loading related items.
                    Options.putToSeenList(result.data.record_id!!)
                    if (Options.containsInFavs(result.data.record_id!!)) view.onStared() else view.onUnStared()
                    getRelatedNewsList()
                }
                else -> view.onFailure()
            }
        }
    }

    private fun getRelatedNewsList() {
        GlobalScope.launch {
            when (val result = model.getRelatedList(Options.getRelatedNewsUrl(recordId!!))) {
                is WebServiceResult.Success -> {
                    // Comments reload once the related request succeeds, before its body is
                    // checked, so they still load when that body is null.
                    getComments(COMMENT_RELOAD)
                    val relatedList = result.data.body() ?: return@launch view.onRelatedListFailed()

                    if (relatedList.isNotEmpty()) {
                        // Entries with no record_id or title are removed after the emptiness
                        // check. If every entry is removed, the adapter gets an empty list instead
                        // of relatedListIsEmpty being called.
                        relatedList.removeAll { it.record_id == null || it.title == null }
                        view.setupRelatedList(
                            RelatedListAdapter(mContext, relatedList, Options.getFontSize())
                        )
                    } else {
                        view.relatedListIsEmpty()
                    }
                }
                else -> {
                    view.onRelatedListFailed()
                }
            }
        }
    }

    override fun onStarClicked() {
        if (!::newsBody.isInitialized) return
        // Favourite membership is checked by recordId, but adding and removing use the fields of
        // newsBody.
        if (Options.containsInFavs(recordId!!)) {
            view.onUnStared()
            Options.removeFromFavs(newsBody.record_id!!, newsBody.title!!, newsBody.pdate!!)
        } else {
            view.onStared()
            Options.putInFavs(newsBody.record_id!!, newsBody.title!!, newsBody.pdate!!)
        }
    }

    override fun getNextNews() {
        // If ids are left, this steps forward. At the last index it fetches the next listing page,
        // appends its ids and advances. Example: with 3 ids at position 2, 2 new ids are appended
        // and the position becomes 3.
        if (idPosition < idList.size - 1) {
            view.setLoadingsVisible()
            commentsPage = 1
            recordId = idList[++idPosition]
            getNewsBody()
        } else if (idPosition == idList.size - 1) {
            GlobalScope.launch {
                createNextPageUrl()
                when (val result = model.getNextNewsIds(newsPageUrl)) {
                    is WebServiceResult.Success -> {

                        // An empty page leaves the position unchanged, so the screen stays on the
                        // last record.
                        if (result.data.isEmpty()) {
                            return@launch
                        }
                        for (item in result.data) {
                            idList.add(item.record_id)
                        }

                        view.setLoadingsVisible()
                        commentsPage = 1
                        recordId = idList[++idPosition]
                        getNewsBody()

                    }
                    is WebServiceResult.Error -> { }
                }

            }
        }
    }

    // Advances the page number held in newsPageUrl, either as "page=N" or as the last path segment
    private fun createNextPageUrl() {
        try {
            when {
                newsPageUrl.contains("page=") -> {
                    // Example: "list?page=4" yields 4 and becomes "list?page=5", and a path ending
                    // "/4" becomes "/5". A non-numeric tail throws, which is caught and leaves the
                    // URL unchanged, so the same page is requested again.
                    newsPage = newsPageUrl.split('=').last().toInt()
                    newsPageUrl = newsPageUrl.replace("page=$newsPage", "page=${++newsPage}")
                }
                newsPageUrl.contains("/") -> {
                    newsPage = newsPageUrl.split('/').last().toInt()
                    newsPageUrl = StringBuilder(newsPageUrl)
                        .replace(newsPageUrl.lastIndexOf('/')+1, newsPageUrl.length, "${++newsPage}")
                        .toString()
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    override fun getPreviousNews() {
        // At position 0 nothing happens, and no earlier listing page is fetched.
        if (idPosition > 0) {
            view.setLoadingsVisible()
            commentsPage = 1
            recordId = idList[--idPosition]
            getNewsBody()
        }
    }

    override fun getRelatedList() {
        getRelatedNewsList()
    }

    override fun getComments(pageType: Int) {
        GlobalScope.launch {
            when (pageType) {
                // Any other pageType keeps the current page number.
                COMMENT_RELOAD -> commentsPage = 1
                COMMENT_LOAD_MORE -> commentsPage += 1
            }

            when (val result =
                model.getComments(
                    Options.getCommentsUrl(
                        recordId!!, commentsPage
                    )
                )) {
                is WebServiceResult.Success -> {
                    if (result.data.isNotEmpty()) {
                        // Page 1 builds a new adapter that replaces the list, and later pages are
                        // appended. An empty result calls commentsIsEmpty even on later pages.
                        if (commentsPage == 1) {
                            view.setupCommentList(
                                CommentsAdapter(
                                    mContext,
                                    this@DetailPresenterImp,
                                    result.data,
                                    recordId!!,
                                    false
                                )
                            )
                        } else {
                            view.updateCommentList(result.data)
                        }
                    } else {
                        view.commentsIsEmpty()
                    }
                }
                else -> {
                    view.onGetCommentsFailed()
                }
            }

        }
    }

    override fun addComment(name: String, msg: String, commentId: String?, isReply: Boolean) {
        GlobalScope.launch {
            val result = model.addComment(Options.getAddCommentUrl(recordId!!), name, msg, commentId, isReply)
            // The analytics event is sent whether or not the request succeeded.
            App.sendToFirebaseAnalytics(if (isReply) "comment_reply_sent" else "comment_sent")
            when (result) {
                is WebServiceResult.Success -> {
                    view.sendCommentSuccessful(isReply)
                }
                is WebServiceResult.Error -> {
                    view.sendCommentFailed()
                }
            }

        }
    }
}
