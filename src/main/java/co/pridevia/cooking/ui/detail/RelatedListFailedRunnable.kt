/*
 * Puts DetailActivity's related-list area into a failed state by hiding the loading spinner and
 * showing the reload icon; tapping the icon swaps them back and asks the presenter to fetch the
 * related list again.
 */
package co.pridevia.cooking.ui.detail

import android.view.View
import co.pridevia.cooking.R
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class RelatedListFailedRunnable(private val detailActivity: DetailActivity) : Runnable {

    override fun run() {
        detailActivity.setGone(detailActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_related))
        detailActivity.setVisible(detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_detail_reload_related))
        // The listener is set each time the runnable runs, replacing any earlier one on the same
        // view.
        detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_detail_reload_related)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        detailActivity.setGone(
                            detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_detail_reload_related)
                        )
                        detailActivity.setVisible(
                            detailActivity.findViewById<MaterialProgressBar>(R.id.anim_loading_related)
                        )
                        // The views are toggled before calling the presenter, so the spinner is
                        // visible while the new request runs.
                        detailActivity.presenter.getRelatedList()
                    }
                }
            )
    }
}
