/*
 * Shows a refreshable, paged list of news items in a video-capable recycler container, with a
 * presenter supplying the data. The fragment asks the presenter for page 0, and the presenter
 * calls back setNewsList to install a new NewsAdapter, updateNewsList to append later pages, or
 * getNewsListFailed on error. The fields isMainCat, sortType and catId hold the last request, so
 * pull-to-refresh and the retry icon repeat it. The inflated root view is cached, so the views,
 * the presenter and the first load are set up once per fragment instance.
 */
package co.pridevia.cooking.ui.mainFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.NewsAdapter
import co.pridevia.cooking.data.model.news.NewsItemModel
import co.pridevia.cooking.ui.base.BaseFragment
import com.mikepenz.iconics.view.IconicsImageView
import im.ene.toro.PlayerSelector
import im.ene.toro.widget.Container
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class MainFragment : BaseFragment(), FragmentView {

    private lateinit var rvNews: Container
    private lateinit var srlRefresh: SwipeRefreshLayout
    private lateinit var animLoading: MaterialProgressBar
    private lateinit var iivRefresh: IconicsImageView

    private lateinit var presenter: FragmentPresenter
    private var rootView: View? = null

    private var isMainCat = true
    private var sortType: Options.SortType = Options.SortType.MOST_NEWS
    private var catId: String? = null

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("R", true)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A later call returns the cached view. No new presenter is created and no new load
        // starts.
        if (rootView != null)
            return rootView
        else {
            rootView = inflater.inflate(R.layout.fragment_main_new, container, false)
            rvNews = rootView!!.findViewById(R.id.rv_main_news)
            srlRefresh = rootView!!.findViewById(R.id.srl_main)
            animLoading = rootView!!.findViewById(R.id.progress_main_loading)
            iivRefresh = rootView!!.findViewById(R.id.iiv_main_refresh)

            srlRefresh.setColorSchemeResources(R.color.colorAccent)

            srlRefresh.setProgressBackgroundColorSchemeResource(R.color.white)

            presenter = FragmentPresenterImp(this, FragmentModelImp())
            // The arguments reach the presenter before the first load is scheduled.
            presenter.onGetArguments(arguments)

            // The first load is posted on the container's queue to run 200 ms later, not
            // immediately.
            rvNews.postDelayed({ getNewsList(isMainCat, sortType, catId) }, 200)

            return rootView

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh passes true, so the full-screen progress bar stays hidden and only the
        // swipe spinner shows.
        srlRefresh.setOnRefreshListener { rvNews.post { getNewsList(isMainCat, sortType, catId, true) } }

    }

    override fun setNewsList(newsList: ArrayList<NewsItemModel>, idList: ArrayList<String>, sortType: Options.SortType, url: String) {
        // Kept so that refresh and retry reload the list in the sort that is shown.
        this.sortType = sortType

        // runOnUiThread runs the block at once on the main thread and posts it otherwise.
        mActivity.runOnUiThread {

            rvNews.setPlayerSelector(PlayerSelector.NONE)
            rvNews.setLayoutManager(LinearLayoutManager(mActivity))
            rvNews.adapter = NewsAdapter(mActivity, newsList, idList, presenter, catId, sortType, newsList.size == 0, false, Options.getFontSize(), url)

            // This fades the container back in after getNewsList faded it to alpha 0.
            rvNews.animate().alpha(1f).duration = Options.animationDuration

            srlRefresh.isRefreshing = false
            setGone(animLoading)
        }

    }

    override fun updateNewsList(newsList: ArrayList<NewsItemModel>, idList: ArrayList<String>, url: String) {


        // A later page is appended to the current adapter's lists. If no adapter is set, for
        // example while a reload has cleared it, the page is dropped. An empty page sets isEnded
        // to true.
        if (rvNews.adapter != null) {
            (rvNews.adapter as NewsAdapter).list.addAll(newsList)
            (rvNews.adapter as NewsAdapter).idList.addAll(idList)
            (rvNews.adapter as NewsAdapter).isEnded = (newsList.size == 0)
            (rvNews.adapter as NewsAdapter).url = url

            // The adapter is notified only after all four fields are updated.
            mActivity.runOnUiThread { (rvNews.adapter as NewsAdapter).notifyDataSetChanged() }
        }
    }

    override fun getNewsListFailed() {

        // A visible progress bar means the first load failed, so the refresh icon replaces it and
        // a click retries with the saved state. Otherwise an appended page failed, and the adapter
        // is flagged instead.
        if (animLoading.visibility == View.VISIBLE) {
            setGone(animLoading)
            setVisible(iivRefresh)

            iivRefresh.setOnClickListener {
                setGone(iivRefresh)
                setVisible(animLoading)
                getNewsList(isMainCat, sortType, catId)
            }
        } else {
            if (rvNews.adapter != null) {
                (rvNews.adapter as NewsAdapter).newsListFailed = true
                mActivity.runOnUiThread {
                    (rvNews.adapter as NewsAdapter).notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * This does nothing before onCreateView has set up the container. It sets the selector to
     * DEFAULT and then to NONE.
     */
    fun stopVideos() {

        if (this::rvNews.isInitialized) {

            rvNews.setPlayerSelector(PlayerSelector.DEFAULT)
            rvNews.setPlayerSelector(PlayerSelector.NONE)

        }


    }

    /**
     * Saves isMainCat and catId, then fades the container out. Only when the fade ends is the
     * adapter cleared and page 0 requested. sortType is not stored here; setNewsList stores the
     * sort the presenter returns.
     */
    fun getNewsList(isMainCat: Boolean, sortType: Options.SortType, catId: String?, isPullToRefresh: Boolean = false) {
        this.isMainCat = isMainCat
        this.catId = catId

        mActivity.runOnUiThread {
            if (!isPullToRefresh)
                setVisible(animLoading)
            rvNews.animate().alpha(0f).setDuration(Options.animationDuration).withEndAction {
                rvNews.adapter = null
                presenter.getNewsListPTM(0, sortType, catId)
            }
        }


    }

    override fun onFailure() {
        toast("failure")
    }

    override fun onLoading() {

    }

    override fun onLoaded() {

        mActivity.runOnUiThread {

        }
    }

    /**
     * Shows a long toast with fixed text on the UI thread.
     */
    override fun isFromCache() {
        mActivity.runOnUiThread { Toast.makeText(mActivity, "توجه : به دلیل عدم ارتباط دستگاه شما به اینترنت، اطلاعات از حافظه آفلاین نشان داده شده است.", Toast.LENGTH_LONG).show() }

    }

    /**
     * Pause and resume are forwarded to the presenter.
     */
    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()

        // The adapter gets the current Options.getFontSize() on resume, and all rows are redrawn
        // so a changed size shows.
        if (rvNews.adapter != null) {
            (rvNews.adapter as NewsAdapter).fontSize = Options.getFontSize()

            rvNews.adapter!!.notifyDataSetChanged()
        }
    }


}
