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
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.customViews.MenuIcons
import co.pridevia.cooking.com.mvp.list.ClinicListActivity
import co.pridevia.cooking.data.model.ComCatsMainModel
import co.pridevia.cooking.ui.main.MainActivity

/**
 * The business categories on the business tab. A tap shows the category's subcategories in
 * MainActivity's dialog, or, when it has none, opens its business list directly.
 */
class MainPageAdapter(val activity: FragmentActivity, val list: ArrayList<ComCatsMainModel>) : RecyclerView.Adapter<MainPageAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.iranSansTextView)!!
        val imageIcon = itemView.findViewById<MenuIcons>(R.id.menuIcons)!!
        val base = itemView.findViewById<ConstraintLayout>(R.id.base)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.com_main_inner_item, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = list[position].name
        // icon is a hexadecimal character code shown as one glyph; color is "#RRGGBB".
        holder.imageIcon.text = list[position].icon.toInt(16).toChar().toString()
        val ovalShape = ShapeDrawable(OvalShape())
        ovalShape.paint.color = Color.parseColor(list[position].color)
        holder.imageIcon.background = ovalShape
        holder.imageIcon.setTextColor(Color.WHITE)
        holder.imageIcon.textSize = 20f

        holder.base.setOnClickListener {
            val group = list[position].group
            if (group.isNullOrEmpty())
                activity.startActivity(Intent(activity, ClinicListActivity::class.java)
                        .putExtra("ID", list[position].id)
                        .putExtra("NAME", list[position].name))
            else (activity as MainActivity).showCatDialog(group)
        }
    }
}
