/*
 * Closes the font-size dialog and reopens the cached settings dialog, stepping back to the
 * settings menu.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

class ChangeFontSizeBackClickListener(private val dialogRunnable: ChangeFontSizeDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialogRunnable.activity.changeFontSizeDialog?.dismiss()
        dialogRunnable.activity.settingDialog?.show()
    }
}
