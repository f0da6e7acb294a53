/*
 * Builds a side menu list with three row kinds: a header at adapter position 0, an expandable
 * categories row at position 4, and plain menu rows at every other position. Adapter positions are
 * offset by one from the backing list because the header takes slot 0 without a list entry, so row
 * n reads list[n - 1]. Plain rows either flip a setting in Options through a switch or hand
 * control to the hosting MainActivity. The categories row builds a nested list from
 * Options.getIrCatList() the first time it is expanded.
 */
package co.pridevia.cooking.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.data.model.MenuModel
import co.pridevia.cooking.data.model.SportCatsModel
import co.pridevia.cooking.ui.BugReportActivity
import co.pridevia.cooking.ui.main.MainActivity
import co.pridevia.cooking.ui.setting.SettingActivity
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.view.IconicsImageView

class MenuItemsAdapter(val mContext: Context, private val list: ArrayList<MenuModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var menuCatList:ArrayList<SportCatsModel>
    private val iconSize = 20
    /**
     * Resolved once from mContext at construction and reused, with the 20 dp size above, for every
     * row icon.
     */
    private val iconColor = ContextCompat.getColor(mContext, R.color.gray_vasat)
    /**
     * Maps the view types from getItemViewType to holders: 0 gets the header layout, 2 gets a
     * plain menu row, and any other value gets the categories layout. In this adapter that other
     * value is only ever 1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0)
            return HeaderViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_menu_header, parent, false))
        if (viewType == 2)
            return ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false))
        return CatsViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_menu_cats, parent, false))
    }

    /**
     * One extra slot for the header, so a list of 11 entries reports 12 rows.
     */
    override fun getItemCount(): Int = list.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 0) {
            (holder as HeaderViewHolder).tvVersion.text = "نسخه : 2.4.2"

        } else if (holder.itemViewType == 2) {
            (holder as ViewHolder).tvName.text = list[position - 1].name
            // Entries without an icon leave the image view as it is.
            if (list[position - 1].icon != null)
                holder.iivIcon.icon =
                     IconicsDrawable(mContext).icon(list[position - 1].icon as IIcon)
                        .color(iconColor).sizeDp(iconSize)

            if (!list[position - 1].hasSwitch) holder.switch.visibility = View.GONE
            else holder.switch.visibility = View.VISIBLE
            // Switch state mirrors Options for the first three list entries only. The day mode
            // switch is shown checked when day mode is off.
            when (position - 1) {
                0 -> holder.switch.isChecked = !Options.isDayMode()
                1 -> holder.switch.isChecked = Options.isNotificationEnable()
                2 -> holder.switch.isChecked = Options.isShowImages()
            }
            // Branches on list index, not on the entry's content, so reordering the list changes
            // which action each row runs. Index 3 has no branch because position 4 is the
            // categories row, which never gets this listener. Branches that cast mContext to
            // MainActivity throw ClassCastException if the adapter was built with any other
            // context.
            holder.base.setOnClickListener {
                when (position - 1) {
                    // The switch is toggled before recreate so the tap shows at once. Recreating
                    // the activity then rebuilds every screen under the new mode, and the image
                    // branch below does the same.
                    0 -> {
                        //day mode
                        holder.switch.toggle()
                        Options.toggleDayMode()
                        (mContext as MainActivity).recreate()

                    }
                    1 -> {
                        //notification
                        holder.switch.toggle()
                        Options.toggleEnableNotification()

                    }
                    2 -> {
                        //show image
                        holder.switch.toggle()
                        Options.toggleShowImages()
                        (mContext as MainActivity).recreate()

                    }
                    // Indexes 4 and 5 jump to the last two view pager pages; with 8 tabs they open
                    // pages 6 and 7.
                    4 -> {
                        (mContext as MainActivity).setViewPagerCurrentItem(Options.getIrTabsSize() - 2)
                    }
                    5 -> {
                        (mContext as MainActivity).setViewPagerCurrentItem(Options.getIrTabsSize() - 1)
                    }
                    6 -> {
                        //تنظیمات
                        mContext.startActivity(Intent(mContext, SettingActivity::class.java))
                    }
                    7 -> {
                        //امتیاز به برنامه
                        (mContext as MainActivity).rateApp()
                    }
                    8 -> {
                        //گزارش خطا
                        mContext.startActivity(
                            Intent(
                                mContext,
                                BugReportActivity::class.java
                            )
                        )
                    }
                    9 -> {
                        //اشتراک گذاری
                        (mContext as MainActivity).shareApp()
                    }
                    10 -> {
                        //تماس با ما
                        (mContext as MainActivity).startCallUs()
                    }
                }
            }
        } else {
            (holder as CatsViewHolder).tvName.text = list[position - 1].name
            // Each tap flips the nested list between shown and hidden. When it is shown the arrow
            // sits at 0 degrees, and when it is hidden the arrow is rotated to 90.
            holder.base.setOnClickListener {
                if(holder.rvCats.visibility==View.GONE){
                    if(!this::menuCatList.isInitialized){
                         // Built once per adapter, on the first expand. The reversed copy drops
                         // its first two entries and renames the new first one, so irCatList needs
                         // at least three entries. The renamed element is the same object held in
                         // Options.getIrCatList(), so the new name shows there too.
                         menuCatList = Options.getIrCatList().reversed() as ArrayList
                        menuCatList.removeAt(0)
                        menuCatList.removeAt(0)
                        menuCatList[0].name = "همه"
                    }
                    // Each categories holder gets its nested list on its first expand.
                    if (holder.rvCats.adapter == null) {
                        holder.rvCats.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL,false)
                        holder.rvCats.adapter = MenuCatsAdapter(mContext,menuCatList)
                    }
                    setVisible(holder.rvCats)
                    holder.iivArrow.rotation = 0f
                }else {
                    holder.rvCats.visibility = View.GONE
                    holder.iivArrow.rotation = 90f
                }
            }
        }
    }

    /**
     * Fades a view in from fully transparent over Options.animationDuration. Visibility becomes
     * VISIBLE only when the animation starts, so the view takes no layout space until then.
     */
    fun setVisible(view: View) {
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(Options.animationDuration).withStartAction {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Only position 4 is the categories row, so the entry at list index 3 is always drawn as
     * categories, whatever its fields hold.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else if (position == 4) 1 else 2
    }

    /**
     * Holds a plain row's views. The switch is shown or hidden on every bind according to the
     * entry's hasSwitch flag.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_item_menu)
        val iivIcon: IconicsImageView = itemView.findViewById(R.id.iiv_item_menu)
        val switch: SwitchCompat = itemView.findViewById(R.id.switch_item_menu)
        val base: ConstraintLayout = itemView.findViewById(R.id.cl_item_menu)
    }

    /**
     * The header's only bound view is a text field, which gets a fixed version label on bind.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvVersion: TextView = itemView.findViewById(R.id.iv_menu_logo)
    }

    /**
     * Shares the name and clickable base ids with ViewHolder, and adds the drop-down arrow and the
     * nested category list.
     */
    inner class CatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_item_menu)
        val iivArrow: IconicsImageView = itemView.findViewById(R.id.iiv_item_menu_drop_down)
        val rvCats: RecyclerView = itemView.findViewById(R.id.rv_menu_cats)
        val base: ConstraintLayout = itemView.findViewById(R.id.cl_item_menu)

    }
}
