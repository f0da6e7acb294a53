/*
 * Creates the settings menu dialog on first run and keeps it in the activity's settingDialog
 * field, so the child dialogs' back buttons can re-show the same instance. Three of its four
 * entries close this dialog and open the font size, background color or font dialog. The reset
 * entry restores defaults and recreates the activity.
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

class SettingDialogRunnable(val activity: DetailActivity) : Runnable {
    override fun run() {
        if (activity.settingDialog != null) {
            activity.settingDialog?.show()
        } else {
            activity.settingDialog = Dialog(activity).apply {
                // Requested before setContentView, as Android requires.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_setting)
                // Unlike the other dialogs this uses a safe call, so a missing window skips the
                // background instead of throwing.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Full-width dialog pinned to the bottom, without dimming the activity behind it
            activity.settingDialog?.window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                attributes.apply {
                    gravity = Gravity.BOTTOM
                    flags = flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                }
            }

            // Each !! throws if dialog_setting lacks that id.
            activity.settingDialog?.findViewById<TextView>(R.id.tv_setting_fontSize)!!
                .setOnClickListener(SettingFontSizeClickListener(this))

            activity.settingDialog?.findViewById<TextView>(R.id.tv_setting_backColor)!!
                .setOnClickListener(SettingBackColorClickListener(this))

            activity.settingDialog?.findViewById<TextView>(R.id.tv_setting_font)!!
                .setOnClickListener(SettingFontClickListener(this))

            activity.settingDialog?.findViewById<TextView>(R.id.tv_setting_reset)!!
                .setOnClickListener(SettingResetClickListener(this))

            activity.settingDialog?.show()
        }
    }
}
