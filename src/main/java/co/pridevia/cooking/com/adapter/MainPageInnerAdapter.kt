/*
 * Shows subcategories in MainActivity's category dialog. The companion bind draws a category's
 * name and FontAwesome glyph and is shared with MainPageAdapter, onBindViewHolder adds the tap
 * that opens ClinicListActivity, and setList lets the owner swap in another group.
 */
package co.pridevia.cooking.com.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.customViews.MenuIcons
import co.pridevia.cooking.com.mvp.list.ClinicListActivity
import co.pridevia.cooking.data.model.ComCatsChildModel
import co.pridevia.cooking.ui.main.MainActivity

/**
 * The subcategories in MainActivity's category dialog. A tap opens that subcategory's business
 * list and closes the dialog.
 */
class MainPageInnerAdapter(val activity: MainActivity, private var list: ArrayList<ComCatsChildModel>) : RecyclerView.Adapter<MainPageInnerAdapter.ViewHolder>() {

    /**
     * Holds the three views of com_main_inner_item; MainPageAdapter builds the same holder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.iranSansTextView)!!
        val imageIcon = itemView.findViewById<MenuIcons>(R.id.menuIcons)!!
        val base = itemView.findViewById<ConstraintLayout>(R.id.base)!!
    }

    /**
     * Only replaces the reference; rows change after the RecyclerView is told through a notify
     * call.
     */
    fun setList(list: ArrayList<ComCatsChildModel>) {
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.com_main_inner_item, parent, false))
    }

    override fun getItemCount(): Int = list.size

    companion object {
        /**
         * Shows a category's name and its icon, a hexadecimal character code shown as one glyph
         * on a circle of its "#RRGGBB" color.
         */
        fun bind(holder: ViewHolder, category: ComCatsChildModel) {
            holder.textView.text = category.name
            // The icon is parsed as base 16, so "f0f5" gives code 61685, shown as that one
            // character; a non-hexadecimal icon throws NumberFormatException.
            holder.imageIcon.text = category.icon.toInt(16).toChar().toString()
            val ovalShape = ShapeDrawable(OvalShape())
            // Color.parseColor throws IllegalArgumentException when the string is not a form it
            // knows, such as "#RRGGBB".
            ovalShape.paint.color = Color.parseColor(category.color)
            holder.imageIcon.background = ovalShape
            holder.imageIcon.setTextColor(Color.WHITE)
            holder.imageIcon.textSize = 20f
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bind(holder, list[position])
        holder.base.setOnClickListener {
            activity.startActivity(Intent(activity, ClinicListActivity::class.java)
                    .putExtra("ID", list[position].id)
                    .putExtra("NAME", list[position].name))
            // The list is launched first and the dialog closed after.
            activity.closeCatDialog()
        }
    }
}
