/*
 * Resets settings through Options, flags the recreation, dismisses the menu so its window does not
 * outlive the old activity, then recreates the activity.
 */
package co.pridevia.cooking.ui.detail

import android.view.View

import co.pridevia.cooking.Options

class SettingResetClickListener(private val dialogRunnable: SettingDialogRunnable) :
    View.OnClickListener {
    override fun onClick(view: View) {
        Options.resetSetting()
        Options.setRecreated()
        dialogRunnable.activity.settingDialog?.dismiss()
        dialogRunnable.activity.recreate()
    }
}
