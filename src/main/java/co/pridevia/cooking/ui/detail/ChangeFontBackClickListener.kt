/*
 * Closes the font-choice dialog and reopens the cached settings dialog on the activity, stepping
 * back one level.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

class ChangeFontBackClickListener(private val dialogRunnable: ChangeFontDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialogRunnable.activity.changeFontDialog?.dismiss()
        dialogRunnable.activity.settingDialog?.show()
    }
}
