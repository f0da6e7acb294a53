package co.pridevia.cooking.ui.search

import co.pridevia.cooking.Options
import co.pridevia.cooking.data.WebServiceResult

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
        // GlobalScope runs this on Dispatchers.Default, outside any lifecycle, so every view
        // callback arrives off the main thread.
        GlobalScope.launch {
            if (pageType == 0) {
                page = 1
            } else if (pageType == 1) {
                page++
            }
            val url = Options.getSearchListUrl(keyword, serviceId, page)
            val response = model.getNewsList(url, serviceId)
            when (response) {
                is WebServiceResult.Success -> {
                    if (response.data.body()!!.isNotEmpty()) {
                        if (page == 1) {
                            // set first page
                            view.setNewsList(response.data.body()!!, serviceId)
                        } else {
                            // update
                            view.updateNewsList(response.data.body()!!)
                        }
                    } else {
                        // An empty first page means no results; an empty later page is still
                        // passed on so the view can mark the end.
                        if (page == 1) {
                            // set not found
                            view.notFound()
                        } else {
                            // update
                            view.updateNewsList(response.data.body()!!)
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
