package co.pridevia.cooking.ui.search

import co.pridevia.cooking.data.model.news.NewsItemModel

/**
 * Callbacks may arrive off the main thread; implementations switch to the UI thread themselves.
 */
interface SearchView {
    fun setNewsList(newsList: ArrayList<NewsItemModel>, serviceId: String)

    fun updateNewsList(newsList: ArrayList<NewsItemModel>)

    fun getNewsListFailed()

    fun notFound()
}
