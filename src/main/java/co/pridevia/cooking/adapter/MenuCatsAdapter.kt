/*
 * Lists category names in a menu; tapping one switches MainActivity's view pager to the matching
 * page. mContext must be that MainActivity.
 */
package co.pridevia.cooking.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.data.model.SportCatsModel
import co.pridevia.cooking.ui.main.MainActivity

class MenuCatsAdapter(val mContext: Context, val list: ArrayList<SportCatsModel>) :
    RecyclerView.Adapter<MenuCatsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_menu_cat, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.tv.text = list[position].name

        // Pages run in reverse of list order. If getIrTabsSize() returns 10, position 0 opens page
        // 7 and position 2 opens page 5. A Context of any other type throws ClassCastException on
        // tap.
        holder.tv.setOnClickListener {
            (mContext as MainActivity).setViewPagerCurrentItem(Options.getIrTabsSize() - 3 - position)
        }
    }

    /**
     * Declared inner, so each holder keeps a reference to its adapter.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tv_menu_cat)
    }
}
