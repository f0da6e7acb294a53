package co.pridevia.cooking.ui.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.comment.CommentsAdapter
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

/**
 * Handles a failed comments fetch. How it reacts depends on whether a list was ever shown.
 */
class GetCommentsFailedRunnable(private val detailActivity: DetailActivity) : Runnable {
    override fun run() {
        val recyclerView = detailActivity.findViewById<RecyclerView>(R.id.rv_detail_comments)
        // No adapter yet means nothing has been listed. The spinner is swapped for a reload icon.
        if (recyclerView.adapter == null) {
            val animationLoadingComments =
                detailActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_comments)
            detailActivity.setGone(animationLoadingComments)
            val reloadComment =
                detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_detail_reload_comments)
            detailActivity.setVisible(reloadComment)
            detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_detail_reload_comments)
                .setOnClickListener(
                    object : View.OnClickListener {
                        // A tap reverses the swap, icon to spinner, and calls getComments with
                        // lazyLoad_firstPage.
                        override fun onClick(view: View) {
                            val reloadDetails =
                                detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_detail_reload_comments)
                            detailActivity.setGone(reloadDetails)
                            val animLoadingComments =
                                detailActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_comments)
                            detailActivity.setVisible(animLoadingComments)
                            detailActivity.presenter.getComments(Options.lazyLoad_firstPage)
                        }
                    }
                )
        } else {
            // Comments are already listed, so they are kept. The adapter is flagged as failed, and
            // notifyDataSetChanged rebinds every row so the flag is drawn.
            val adapter1 = (detailActivity.findViewById<RecyclerView>(R.id.rv_detail_comments)).adapter
            (adapter1 as CommentsAdapter).getCommentsFail = true
            val adapter2 = (detailActivity.findViewById<RecyclerView>(R.id.rv_detail_comments)).adapter
            (adapter2 as CommentsAdapter).notifyDataSetChanged()
        }
    }
}
