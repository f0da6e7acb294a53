/*
 * Builds the font-choice dialog once, stores it in the activity's changeFontDialog field and shows
 * it; later runs only re-show that cached instance with its listeners already bound. Each option's
 * listener holds this runnable to reach the activity and its other dialogs.
 */
package co.pridevia.cooking.ui.detail

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import co.pridevia.cooking.R

class ChangeFontDialogRunnable(val activity: DetailActivity) : Runnable {
    override fun run() {
        if (activity.changeFontDialog != null) {
            activity.changeFontDialog?.show()
        } else {
            activity.changeFontDialog = Dialog(activity).apply {
                // Must come before setContentView, because Android rejects window feature requests
                // once content is set.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_change_font)
                // A transparent window background lets the layout's own background show instead of
                // the default dialog frame.
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Full-width dialog pinned to the bottom, without dimming the activity behind it
            activity.changeFontDialog?.window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                attributes.apply {
                    gravity = Gravity.BOTTOM
                    flags = flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                }
            }

            // Each !! throws if dialog_change_font lacks that id, so the layout and these ids must
            // stay in step.
            activity.changeFontDialog?.findViewById<TextView>(R.id.tv_setFont_back)!!
                .setOnClickListener(ChangeFontBackClickListener(this))

            activity.changeFontDialog?.findViewById<TextView>(R.id.tv_setting_iransans)!!
                .setOnClickListener(ChangeFontIransansClickListener(this))

            activity.changeFontDialog?.findViewById<TextView>(R.id.tv_setting_iranyekan)!!
                .setOnClickListener(ChangeFontIranyekanClickListener(this))

            activity.changeFontDialog?.show()
        }
    }
}
