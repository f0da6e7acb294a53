/*
 * Lets the view request result pages by type.
 */
package co.pridevia.cooking.ui.search

interface SearchPresenter {
    fun getNewsList(pageType: Int, keyword: String, serviceId: String)

    fun onFailure()
}
