/*
 * Closes the settings dialog and opens the font-choice dialog through the activity's
 * showChangeFontDialog.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

class SettingFontClickListener(private val dialogRunnable: SettingDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialogRunnable.activity.settingDialog?.dismiss()
        dialogRunnable.activity.showChangeFontDialog()
    }
}
