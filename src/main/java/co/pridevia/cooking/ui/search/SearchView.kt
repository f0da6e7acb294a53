package co.pridevia.cooking.ui.search

import co.pridevia.cooking.data.model.news.NewsItemModel

/**
 * SearchPresenterImp calls these on the UI thread.
 */
interface SearchView {
    fun setNewsList(newsList: ArrayList<NewsItemModel>, serviceId: String)

    fun updateNewsList(newsList: ArrayList<NewsItemModel>)

    fun getNewsListFailed()

    fun notFound()
}
