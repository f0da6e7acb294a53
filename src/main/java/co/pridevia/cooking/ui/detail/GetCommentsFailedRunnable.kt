/*
 * Reacts to a failed comments request in one of two ways, depending on whether the comments list
 * already has an adapter. With no adapter, the loading spinner is swapped for a reload icon, and a
 * tap on that icon retries the first page. With an adapter, its getCommentsFail flag is set and
 * the list is redrawn, so the adapter can show the failure in its own rows.
 */
package co.pridevia.cooking.ui.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.comment.CommentsAdapter
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class GetCommentsFailedRunnable(private val detailActivity: DetailActivity) : Runnable {
    override fun run() {
        // Only the presence of an adapter decides the branch; the code does not check which page
        // failed.
        if (detailActivity.findViewById<RecyclerView>(R.id.rv_detail_comments).adapter == null) {
            detailActivity.setGone(
                detailActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_comments)
            )
            detailActivity.setVisible(
                detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_detail_reload_comments)
            )
            // The listener is set again on each failure, and setting it replaces the earlier one,
            // so repeated failures do not stack retries.
            detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_detail_reload_comments)
                .setOnClickListener(
                    object : View.OnClickListener {
                        // A tap reverses the swap, icon to spinner, and calls getComments with
                        // lazyLoad_firstPage.
                        override fun onClick(view: View) {
                            detailActivity.setGone(
                                detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_detail_reload_comments)
                            )
                            detailActivity.setVisible(
                                detailActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_comments)
                            )
                            detailActivity.presenter.getComments(Options.lazyLoad_firstPage)
                        }
                    }
                )
        } else {
            (detailActivity.findViewById<RecyclerView>(R.id.rv_detail_comments).adapter as CommentsAdapter)
                .getCommentsFail = true
            (detailActivity.findViewById<RecyclerView>(R.id.rv_detail_comments).adapter as CommentsAdapter)
                .notifyDataSetChanged()
        }
    }
}
