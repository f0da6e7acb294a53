/*
 * Builds a screen with a three-column grid of categories from Options and two tappable panels that
 * lead to ad screens. onCreateView inflates the layout only once and keeps it in rootView, so
 * later calls return the same view tree without rebinding listeners or the grid. The my-ads panel
 * checks the stored user token. With a token it requests a link on a coroutine, hides the progress
 * bar and opens the link in a browser when the status is 0. Without a token it opens
 * AddAdActivity.
 */
package co.pridevia.cooking.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.com.adapter.MainPageAdapter
import co.pridevia.cooking.com.mvp.add_ad.AddAdActivity
import co.pridevia.cooking.com.model.GetMyLinkModel
import co.pridevia.cooking.data.ApiClient
import co.pridevia.cooking.data.WebServiceResult
import co.pridevia.cooking.ui.base.BaseFragment

import java.util.Collections

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class FragmentCom : BaseFragment() {

    /**
     * Holds the inflated layout. It is non-null after the first onCreateView, and later calls
     * return it unchanged.
     */
    private var rootView: View? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvLoading: TextView
    private lateinit var animLoadingMyLink: MaterialProgressBar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView != null) return rootView
        rootView = inflater.inflate(R.layout.com_main, container, false)
        tvLoading = rootView!!.findViewById(R.id.tv_loading)

        animLoadingMyLink = rootView!!.findViewById(R.id.anim_loading)
        recyclerView = rootView!!.findViewById(R.id.recyclerView)

        rootView!!.findViewById<ConstraintLayout>(R.id.cl_addAd).setOnClickListener {

            startActivity(Intent(activity, AddAdActivity::class.java))
        }



        rootView!!.findViewById<ConstraintLayout>(R.id.cl_myAds).setOnClickListener {

            // Logged-in users get a login link opened in the browser; others go to the add-ad screen
            if (Options.getUserToken().isNotEmpty()){
                animLoadingMyLink.setVisible()
                // The progress bar is hidden on either outcome, before the result is examined.
                GlobalScope.launch {
                    // Any exception from building the client or awaiting the call becomes an Error
                    // result.
                    val apiResponse: WebServiceResult<GetMyLinkModel> = try {
                        WebServiceResult.Success(
                            ApiClient.getClient()
                                .getMyLinkAsync("https://cooking-app.example/services/account/generateLoginLink", Options.getUserToken()).await()
                        )
                    } catch (e: Exception) {
                        WebServiceResult.Error(e)
                    }

                    animLoadingMyLink.setGone()
                    when (apiResponse) {
                        is WebServiceResult.Success -> {
                            // Only status 0 opens the link. Any other status is ignored without a
                            // message.
                            if (apiResponse.data.status == 0) {
                                // A failure to parse or launch the link, such as no app handling
                                // ACTION_VIEW, is swallowed without feedback.
                                try {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apiResponse.data.link)))
                                }catch (e:Exception){}
                            }
                        }

                        is WebServiceResult.Error -> {
                             // Shown only when the request itself fails, not when it succeeds with
                             // a non-zero status.
                             toast("عدم ارتباط با سرور")
                        }
                    }

                }
            }else{
                startActivity(Intent(activity, AddAdActivity::class.java))
            }

        }

        setMainRecyclerView()

        return rootView
    }

    private fun setMainRecyclerView() {
        // Index 2 is the third position in the zero-based list.
        val thirdElement =2
        var list = Options.getComCatList()
        // Options.getComCatList() reads a new copy from storage, so the swap changes only this
        // fragment's list. It needs at least three entries, or Collections.swap throws
        // IndexOutOfBoundsException.
        Collections.swap(list, 0, thirdElement) // Swap the first and third categories
        // Three columns: for example, seven categories fill rows of 3, 3 and 1.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.adapter = MainPageAdapter(mActivity, list)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // The loading label is hidden once the adapter is attached.
        tvLoading.visibility = View.GONE
    }
}
