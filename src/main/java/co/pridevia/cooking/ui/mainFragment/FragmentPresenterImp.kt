/*
 * Loads one category's news page by page and pushes it to the view. When getNewsListPTM gets no
 * catId, onGetArguments must already have stored the category. Each request runs in a GlobalScope
 * coroutine: it resets or advances the shared page counter, awaits the model, drops incomplete
 * items, then either replaces the view's list or appends to it. lastPdate carries the last shown
 * item's date so that the next newest-first page can skip overlap, and the companion chooses the
 * fragment for a category.
 */
package co.pridevia.cooking.ui.mainFragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import co.pridevia.cooking.Options
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.data.model.SportCatsModel
import co.pridevia.cooking.data.model.news.NewsItemModel
import co.pridevia.cooking.ui.FragmentCom
import co.pridevia.cooking.ui.FragmentFavs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FragmentPresenterImp(val view: FragmentView, val model: FragmentModel)
    : FragmentPresenter {

    /**
     * Page number put into the URL, starting at 1; any pageType other than 0 or 1 leaves it
     * unchanged.
     */
    private var page: Int = 1
    private lateinit var catModel: SportCatsModel
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
    private lateinit var firstPdate: Date
    /**
     * Date of the last item sent to the view, which is compared with the first item of the next
     * page.
     */
    private lateinit var lastPdate: Date

    override fun onGetArguments(arguments: Bundle?) {
        if (arguments == null) return
        // Otherwise catModel stays uninitialised, and a later request with a null catId fails when
        // it reads catModel.id.
        if (arguments.get("CAT_MODEL") !is SportCatsModel) return

        catModel = arguments.get("CAT_MODEL") as SportCatsModel
    }

    override fun getNewsListPTM(pageType: Int, sortType: Options.SortType, catId: String?) {
        GlobalScope.launch {
            // 0 reloads from the first page, 1 moves on to the next page
            when (pageType) {
                0 -> page = 1
                1 -> page++
            }

            val url = Options.getNewsListUrl(sortType, catId
                    ?: catModel.id, page)

            val res = model.getNewsList(url, sortType)

            when (res) {
                is WebServiceResult.Error -> {
                    view.getNewsListFailed()
                }
                is WebServiceResult.Success -> {
                    // A null body counts as a failure and ends the coroutine.
                    val newsList = res.data.body() ?: return@launch view.getNewsListFailed()
                    val idList = ArrayList<String>()
                    // Dropping items without record_id or title makes the !! below hold, and
                    // idList then matches newsList index by index.
                    newsList.removeAll { it -> it.record_id == null || it.title == null }
                    newsList.forEach { idList.add(it.record_id!!) }

                    // An empty page still reaches the view and leaves lastPdate unchanged.
                    if (newsList.isEmpty()) {
                        if (page == 1)
                            view.setNewsList(newsList, idList, sortType, url)
                        else
                            view.updateNewsList(newsList, idList, url)
                    } else {
                        // The view is told about an OkHttp cache hit before it receives the list.
                        res.data.raw().cacheResponse()?.let { view.isFromCache() }

                        if (page != 1) {
                            // drop items already shown on the previous page
                            firstPdate = parsePdate(newsList.first().pdate)
                            // Newest-first lists only: with lastPdate 10:00 and a page starting
                            // 10:05, 10:00, 09:55, the first two are dropped. Removing from both
                            // lists keeps them aligned.
                            while (sortType == Options.SortType.MOST_NEWS && (firstPdate.after(lastPdate) || firstPdate == lastPdate)) {
                                newsList.removeAt(0)
                                idList.removeAt(0)

                                // Stops once every item has overlapped, so first() is never called
                                // on an empty list.
                                if (newsList.isEmpty())
                                    break
                                firstPdate = parsePdate(newsList.first().pdate)
                            }

                            // If every item was dropped, the previous baseline stays in place for
                            // the next page.
                            if (!newsList.isEmpty())
                                lastPdate = parsePdate(newsList.last().pdate)

                            view.updateNewsList(newsList, idList, url)
                        } else {
                            lastPdate = parsePdate(newsList.last().pdate)
                            view.setNewsList(newsList, idList, sortType, url)
                        }
                    }
                }
            }
        }
    }

    private fun parsePdate(pdate: String?): Date {
        return dateFormat.parse(pdate)
    }

    override fun getNewsListMTP(list: ArrayList<NewsItemModel>?, url: String?, sortType: Options.SortType, isFromCache: Boolean) {
        thread {
        }
    }

    override fun onFailure() {
        view.onFailure()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(savedInstanceState: Bundle?) {

    }

    override fun onPause() {

    }

    override fun onResume() {

    }

    override fun onSaveInstanceState(outState: Bundle?) {

    }

    companion object {
        /**
         * isKasbokar is checked before isFavs; any other category gets a MainFragment whose
         * CAT_MODEL argument is what onGetArguments reads back.
         */
        fun addFragment(catModel: SportCatsModel): Fragment {
            return when {
                catModel.isKasbokar -> FragmentCom()
                catModel.isFavs -> FragmentFavs()
                else -> {
                    val fragment = MainFragment()
                    val bundle = Bundle()
                    bundle.putParcelable("CAT_MODEL", catModel)
                    fragment.arguments = bundle
                    fragment
                }
            }
        }
    }
}
