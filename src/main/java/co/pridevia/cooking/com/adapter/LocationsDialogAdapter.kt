/*
 * Binds each LocationsModel to a one-text row of c_item_location, inflated with the activity as
 * context, and forwards a tapped row's name, lat and lng to
 * ClinicListActivity.closeLocationsDialog.
 */
package co.pridevia.cooking.com.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.model.LocationsModel
import co.pridevia.cooking.com.mvp.list.ClinicListActivity

/**
 * The places of the locations dialog. A tap closes the dialog with that place as the filter.
 */
class LocationsDialogAdapter(val activity: ClinicListActivity, val list: ArrayList<LocationsModel>) : RecyclerView.Adapter<LocationsDialogAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tv_itemLocation_name)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(activity).inflate(R.layout.c_item_location, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = list[position].name
        // Only the name view takes taps, and the listener keeps the position it was bound with, so
        // it reads the entry at that index when tapped.
        holder.tvName.setOnClickListener {
            activity.closeLocationsDialog(list[position].name, list[position].lat, list[position].lng)
        }
    }
}
