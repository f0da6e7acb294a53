/*
 * Builds the font-size dialog on first run, caches it in the activity's changeFontSizeDialog field
 * and shows it; later runs re-show the cached dialog with its listeners already bound. The plus
 * and minus icons change the size in place without closing the dialog, while back returns to
 * settings.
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

import com.mikepenz.iconics.view.IconicsImageView

class ChangeFontSizeDialogRunnable(val activity: DetailActivity) : Runnable {
    override fun run() {
        if (activity.changeFontSizeDialog != null) {
            activity.changeFontSizeDialog?.show()
        } else {
            activity.changeFontSizeDialog = Dialog(activity).apply {
                // Must precede setContentView, since Android refuses feature requests after
                // content is added.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_change_fontsize)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Full-width dialog pinned to the bottom, without dimming the activity behind it
            activity.changeFontSizeDialog?.window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                attributes.apply {
                    gravity = Gravity.BOTTOM
                    flags = flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                }
            }

            // Each !! throws if dialog_change_fontsize lacks that id.
            activity.changeFontSizeDialog?.findViewById<TextView>(R.id.tv_setting_back)!!
                .setOnClickListener(ChangeFontSizeBackClickListener(this))
            // The size buttons receive this runnable so they can reach the activity's
            // changeFontSize.
            activity.changeFontSizeDialog?.findViewById<IconicsImageView>(R.id.iiv_setting_increaseFontSize)!!
                .setOnClickListener(IncreaseFontSizeClickListener(this))
            activity.changeFontSizeDialog?.findViewById<IconicsImageView>(R.id.iiv_setting_decreaseFontSize)!!
                .setOnClickListener(DecreaseFontSizeClickListener(this))

            activity.changeFontSizeDialog?.show()
        }
    }
}
