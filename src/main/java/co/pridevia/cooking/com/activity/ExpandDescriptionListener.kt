/*
 * Reveals the full ad description on click: it expands the description view, then hides the
 * show-more button, since nothing is left to reveal.
 */
package co.pridevia.cooking.com.activity

import android.view.View
import android.widget.TextView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.customViews.IranSansExpandableTextView

internal class ExpandDescriptionListener constructor(private val activity: AdDetailActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // Both views are looked up on each click rather than held, so the listener keeps only the
        // activity.
        activity.findViewById<IranSansExpandableTextView>(R.id.tv_description).expand()
        val showMoreButton = activity.findViewById<TextView>(R.id.bt_showMore)
        showMoreButton.visibility = View.GONE
    }
}
