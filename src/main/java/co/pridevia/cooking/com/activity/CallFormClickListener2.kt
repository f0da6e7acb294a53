package co.pridevia.cooking.com.activity

import android.view.View

internal class CallFormClickListener2 constructor(private val activity: AdDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Delegates to the activity, so the form dialog is built in one place.
        activity.showCallFormDialog()
    }
}
