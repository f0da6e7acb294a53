/*
 * Handles a failed load of the detail screen by showing the refresh icon. A tap on it hides the
 * icon and runs the presenter's onCreate again, which restarts the load.
 */
package co.pridevia.cooking.ui.detail

import android.view.View
import co.pridevia.cooking.R

class FailureRunnable(private val detailActivity: DetailActivity) : Runnable {

    override fun run() {
        detailActivity.setVisible(detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_loading_refresh))
        detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_loading_refresh)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        detailActivity.setGone(
                            detailActivity.findViewById<com.mikepenz.iconics.view.IconicsImageView>(R.id.iiv_loading_refresh)
                        )
                        // Passes the activity's own intent, so the retry asks for the same item as
                        // the first load did.
                        detailActivity.presenter.onCreate(detailActivity.intent)
                    }
                }
            )
    }
}
