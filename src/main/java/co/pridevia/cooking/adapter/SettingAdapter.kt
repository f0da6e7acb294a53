/*
 * Shows the settings screen as a list whose rows are identified purely by position: 0–3 are switch
 * rows, 4 opens a font-picker dialog, 5 and 6 step the font size, and 7 opens the system
 * app-details page. getItemViewType picks a layout per position, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it from SettingModel and the stored Options. Each
 * row's click handler logs an analytics event and updates Options. Theme and font changes recreate
 * the hosting SettingActivity, while font-size changes rebind every row.
 */
package co.pridevia.cooking.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.App
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.data.model.SettingModel
import co.pridevia.cooking.ui.setting.SettingActivity

import com.mikepenz.iconics.view.IconicsImageView

/**
 * mContext must be a SettingActivity, because several handlers cast it in order to recreate the
 * screen. fontSize starts from the stored size and is used as the text size of every title.
 */
class SettingAdapter(val mContext: Context, val list: ArrayList<SettingModel>, var fontSize: Float = Options.getFontSize()) : RecyclerView.Adapter<SettingAdapter.DefaultViewHolder>() {

    /**
     * Becomes true after changes to auto theme, night mode, image display, font or font size. The
     * notification toggle and the app-details row leave it unchanged.
     */
    var change = false

    /**
     * Created on the first tap of the font row and then reused, so its listeners are attached only
     * once.
     */
    private lateinit var changeFontDialog: Dialog

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder {

        // View type 1 gets a switch layout, 2 gets a switch plus description layout, and anything
        // else gets the plain layout.
        return when (viewType) {
            1 -> SwitchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_setting_2, parent, false))
            2 -> FullViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_setting_3, parent, false))
            else -> DefaultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_setting_1, parent, false))
        }
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: DefaultViewHolder, position: Int) {

        holder.iiv.setIcon(list[position].icon)
        holder.tvTitle.setText(list[position].title)
        // Every bind reapplies the shared fontSize, which is how a size change reaches all visible
        // rows.
        holder.tvTitle.textSize = fontSize

        if (holder is FullViewHolder)
            holder.tvDescription.text = list[position].description

        // These casts hold because positions 0–3 always get a switch-bearing holder.
        // FullViewHolder extends SwitchViewHolder, so positions 0 and 2 also pass.
        when (position) {
            0 -> (holder as SwitchViewHolder).switch.isChecked = Options.isAutoTheme()
            // The switch is inverted: it shows on when day mode is off.
            1 -> (holder as SwitchViewHolder).switch.isChecked = !Options.isDayMode()
            2 -> (holder as SwitchViewHolder).switch.isChecked = Options.isNotificationEnable()
            3 -> (holder as SwitchViewHolder).switch.isChecked = Options.isShowImages()
        }

        // The position is captured at bind time, and each branch is tied to a fixed list order.
        holder.base.setOnClickListener {
            when (position) {
                0 -> {
                    App.Companion.sendToFirebaseAnalytics("magazine_setting_auto_theme")
                    Options.toggleAutoTheme()
                    (mContext as SettingActivity).recreate()
                    change = true
                }
                1 -> {
                    App.Companion.sendToFirebaseAnalytics("magazine_setting_night_mode")
                    Options.toggleDayMode()
                    (mContext as SettingActivity).recreate()
                    change = true
                }
                2 -> {
                    App.Companion.sendToFirebaseAnalytics("magazine_setting_enable_notification")
                    Options.toggleEnableNotification()
                    (holder as SwitchViewHolder).switch.toggle()
                }
                3 -> {
                    App.Companion.sendToFirebaseAnalytics("magazine_setting_show_list_images")
                    Options.toggleShowImages()
                    (holder as SwitchViewHolder).switch.toggle()
                    change = true
                }
                4 -> {
                    showChangeFontDialog()
                    App.Companion.sendToFirebaseAnalytics("magazine_setting_change_font")
                }
                5 -> {
                    App.Companion.sendToFirebaseAnalytics("magazine_setting_increase_font_size")
                    // Upper bound check by exact float equality: at 22f the tap is logged but the
                    // size is unchanged.
                    if (Options.getFontSize() == 22f)
                        return@setOnClickListener
                    Options.increaseFontSize()
                    fontSize = Options.getFontSize()
                    // A full rebind is needed because every title reads the updated fontSize in
                    // onBindViewHolder.
                    notifyDataSetChanged()
                    change = true
                }
                6 -> {
                    App.Companion.sendToFirebaseAnalytics("magazine_setting_decrease_font_size")
                    // Lower bound: at 8f the size stays, mirroring the 22f cap above.
                    if (Options.getFontSize() == 8f)
                        return@setOnClickListener
                    Options.decreaseFontSize()
                    fontSize = Options.getFontSize()
                    notifyDataSetChanged()
                    change = true
                }
                7 -> {
                    // Builds a package: URI for this app so the system opens its own details
                    // screen.
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", mContext.packageName, null)
                    intent.data = uri
                    mContext.startActivity(intent)
                }
            }

        }
    }

    private fun showChangeFontDialog() {

        // Later taps just show the existing dialog again.
        if (this::changeFontDialog.isInitialized) {
            changeFontDialog.show()
            return
        }

        changeFontDialog = Dialog(mContext)
        changeFontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        changeFontDialog.setContentView(R.layout.dialog_change_font)
        changeFontDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        changeFontDialog.window?.let {
            it.setLayout(MATCH_PARENT, WRAP_CONTENT)
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            // AND-ing with the inverted flag clears only the dimming behind the dialog and keeps
            // every other window flag.
            lp.flags = it.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        }

        // Each font choice stores the font, closes the dialog and recreates the activity so the
        // new font applies.
        changeFontDialog.findViewById<TextView>(R.id.tv_setting_iransans).setOnClickListener {
            Options.setIransans()
            changeFontDialog.dismiss()
            (mContext as SettingActivity).recreate()
            change = true
        }

        changeFontDialog.findViewById<TextView>(R.id.tv_setting_iranyekan).setOnClickListener {
            Options.setIranyekan()
            changeFontDialog.dismiss()
            (mContext as SettingActivity).recreate()
            change = true
        }

        changeFontDialog.show()
    }

    // 2: full item with description, 1: item with switch, 0: plain item
    override fun getItemViewType(position: Int) = when (position) {
        // For example, position 3 maps to 1 (switch layout), position 2 maps to 2 (full layout),
        // and position 5 maps to 0 (plain layout).
        1, 3 -> 1
        0, 2 -> 2
        else -> 0
    }

    open inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iiv: IconicsImageView = itemView.findViewById(R.id.iiv_item_setting)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_item_setting)
        val base: ConstraintLayout= itemView.findViewById(R.id.base)

    }

    open inner class SwitchViewHolder(itemView: View) : DefaultViewHolder(itemView) {
        val switch: SwitchCompat = itemView.findViewById(R.id.switch_item_setting)
    }

    /**
     * Inherits the switch and title views, adding only the description text.
     */
    inner class FullViewHolder(itemView: View) : SwitchViewHolder(itemView) {
        val tvDescription: TextView = itemView.findViewById(R.id.tv_item_setting_des)
    }

}
