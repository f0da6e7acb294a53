package co.pridevia.cooking.ui.search

import co.pridevia.cooking.Options
import co.pridevia.cooking.data.WebServiceResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchPresenterImp(
    val view: SearchView,
    val model: SearchModel
) : SearchPresenter {

    /**
     * 1-based page number kept between calls, so next-page and reload requests build on the last
     * one.
     */
    private var page = 1

    // pageType: 0 = first page, 1 = next page, anything else reloads the current page
    override fun getNewsList(pageType: Int, keyword: String, serviceId: String) {
        // Runs on the main thread, outside any lifecycle, so every view callback arrives on the
        // UI thread while the request itself is awaited without blocking it.
        GlobalScope.launch(Dispatchers.Main) {
            if (pageType == 0) {
                page = 1
            } else if (pageType == 1) {
                page++
            }
            val url = Options.getSearchListUrl(keyword, serviceId, page)
            val response = model.getNewsList(url, serviceId)
            when (response) {
                is WebServiceResult.Success -> {
                    val newsList = response.data.body() ?: return@launch view.getNewsListFailed()
                    if (newsList.isNotEmpty()) {
                        if (page == 1) {
                            // set first page
                            view.setNewsList(newsList, serviceId)
                        } else {
                            // update
                            view.updateNewsList(newsList)
                        }
                    } else {
                        // An empty first page means no results; an empty later page is still
                        // passed on so the view can mark the end.
                        if (page == 1) {
                            // set not found
                            view.notFound()
                        } else {
                            // update
                            view.updateNewsList(newsList)
                        }
                    }
                }

                is WebServiceResult.Error -> {
                    view.getNewsListFailed()
                }
            }
        }

    }

    override fun onFailure() {

    }
}
