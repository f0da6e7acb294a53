/*
 * Closes the settings dialog and opens the font-size dialog through the activity's
 * showChangeFontSizeDialog.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

class SettingFontSizeClickListener(private val dialogRunnable: SettingDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialogRunnable.activity.settingDialog?.dismiss()
        dialogRunnable.activity.showChangeFontSizeDialog()
    }
}
