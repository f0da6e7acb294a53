/*
 * Hosts the search screen: it reads the keyword and service id from the intent, asks the presenter
 * for the first page, and receives the presenter's callbacks to build, extend or mark failed the
 * result list. The RecyclerView adapter is created only by setNewsList, and later pages,
 * end-of-list and paging failures are written into that adapter. The progress bar's visibility
 * tells the failure callback whether the first load or a later page failed.
 */
package co.pridevia.cooking.ui.search

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.SearchListAdapter
import co.pridevia.cooking.data.model.news.NewsItemModel
import co.pridevia.cooking.ui.base.BaseActivity

import com.mikepenz.iconics.view.IconicsImageView

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class SearchActivity : BaseActivity(), SearchView {

    /**
     * Assigned in onCreate before any request, so every callback finds it set.
     */
    lateinit var presenter: SearchPresenter
    private var searchKeyword: String? = null
    private var serviceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        searchKeyword = intent?.extras?.getString("KEYWORD")
        serviceId = intent?.extras?.getString("SID")

        presenter = SearchPresenterImp(this, SearchModelImp())

        // Without a keyword no request is made and the screen shows only its layout.
        if (searchKeyword != null) {
            ivBanner = findViewById<AppCompatImageView>(R.id.iv_banner)

            // Page type 0 makes the presenter reset its page counter to 1.
            presenter.getNewsList(0, searchKeyword!!, serviceId!!)

            val tvSearchTitle = findViewById<TextView>(R.id.tv_search_title)
            tvSearchTitle.text = "نتایج جستجوی $searchKeyword"

            findViewById<IconicsImageView>(R.id.iiv_search_cancel).setOnClickListener { finish() }
        }
    }

    /**
     * The presenter calls this only with a non-empty first page, so the last adapter argument is
     * false on that path.
     */
    override fun setNewsList(newsList: ArrayList<NewsItemModel>, serviceId: String) {
        // Presenter callbacks arrive on the UI thread; runOnUiThread then runs the work at once.
        runOnUiThread {

            val rvList = findViewById<RecyclerView>(R.id.rv_search)
            rvList.layoutManager = LinearLayoutManager(this)
            rvList.adapter = SearchListAdapter(
                this,
                newsList,
                presenter,
                searchKeyword!!,
                serviceId,
                newsList.size == 0
            )

            // Fades the list in over Options.animationDuration.
            rvList.animate().alpha(1f).duration = Options.animationDuration

            val progressBar = findViewById<MaterialProgressBar>(R.id.anim_loading)
            setGone(progressBar)
        }
    }

    /**
     * If no adapter exists yet, the page is dropped; an empty page sets isEnded so the adapter can
     * stop asking for more.
     */
    override fun updateNewsList(newsList: ArrayList<NewsItemModel>) {
        // the adapter is created by setNewsList for the first page
        if (findViewById<RecyclerView>(R.id.rv_search)?.adapter != null) {
            // for update adapter add new items

            (findViewById<RecyclerView>(R.id.rv_search).adapter as SearchListAdapter).list.addAll(
                newsList
            )

            (findViewById<RecyclerView>(R.id.rv_search).adapter as SearchListAdapter).isEnded =
                newsList.size == 0


            runOnUiThread {
                (findViewById<RecyclerView>(R.id.rv_search).adapter as SearchListAdapter).notifyDataSetChanged()
            }
        }
    }

    override fun getNewsListFailed() {
        // The bar stays visible until a first page or not-found arrives, so a visible bar means
        // the first load failed and nothing is listed yet.
        if (findViewById<MaterialProgressBar>(R.id.anim_loading).visibility == View.VISIBLE) {
            setGone(
                findViewById<MaterialProgressBar>(R.id.anim_loading)
            )

            setVisible(
                findViewById<IconicsImageView>(R.id.iiv_loading_refresh)
            )

            findViewById<IconicsImageView>(R.id.iiv_loading_refresh).setOnClickListener {
                setGone(
                    findViewById<IconicsImageView>(R.id.iiv_loading_refresh)
                )
                setVisible(
                    findViewById<MaterialProgressBar>(R.id.anim_loading)
                )

                // Page type 2 neither resets nor advances the counter, so the retry asks again for
                // the page that failed.
                presenter.getNewsList(2, searchKeyword!!, serviceId!!)
            }
        } else {
            // A failure while paging leaves the shown items and only flags the adapter.
            if (findViewById<RecyclerView>(R.id.rv_search)?.adapter != null) {
                (findViewById<RecyclerView>(R.id.rv_search).adapter as SearchListAdapter)
                    .newsListFailed =
                        true


                runOnUiThread {
                    (findViewById<RecyclerView>(R.id.rv_search).adapter as SearchListAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Called when page 1 comes back empty.
     */
    override fun notFound() {
        setGone(findViewById(R.id.anim_loading))
        setVisible(findViewById(R.id.tv_search_notFound))
    }
}
