/*
 * Closes the settings dialog and opens the background color dialog through the activity's
 * showChangeBackColorDialog.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

class SettingBackColorClickListener(private val dialogRunnable: SettingDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialogRunnable.activity.settingDialog?.dismiss()
        dialogRunnable.activity.showChangeBackColorDialog()
    }
}
