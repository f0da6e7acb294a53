/*
 * Keeps the toolbar title in step with scrolling: past the activity's scrollToTitle offset it
 * shows the ad title, and otherwise it clears the text. The offset is read on every scroll event,
 * so the threshold used is whatever the activity holds at that moment.
 */
package co.pridevia.cooking.com.activity

import android.widget.TextView

import androidx.core.widget.NestedScrollView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.model.ad.AdModel

internal class ScrollChangeListener internal constructor(private val activity: AdDetailActivity, private val ad: AdModel) : NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

        // Show the ad title in the toolbar once the page is scrolled past it
        if (scrollY > activity.scrollToTitle) {
            val titleView = activity.findViewById<TextView>(R.id.tv_title_toolbar)
            titleView.text = ad.title
        } else {
            val titleView = activity.findViewById<TextView>(R.id.tv_title_toolbar)
            // The text is reset on every event below the threshold, not only on crossing it.
            titleView.text = ""
        }
    }
}
