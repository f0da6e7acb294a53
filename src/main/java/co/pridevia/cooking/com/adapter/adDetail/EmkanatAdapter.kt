/*
 * Binds a list of amenity names to one-text cells of com_item_emkanat, inflated with the
 * AdDetailActivity as context; the adapter holds the caller's list itself, so later changes to it
 * show after a notify call.
 */
package co.pridevia.cooking.com.adapter.adDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.activity.AdDetailActivity

/**
 * The names of an ad's amenities, one per cell.
 */
class EmkanatAdapter(val activity: AdDetailActivity, val names: MutableList<String>) : RecyclerView.Adapter<EmkanatAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tv_itemEmkanat_name)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(activity).inflate(R.layout.com_item_emkanat, parent, false))

    /**
     * Counts the list at each call, so an empty list shows no cells.
     */
    override fun getItemCount(): Int = names.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = names[position]
    }
}
