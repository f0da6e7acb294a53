/*
 * Binds each number string to a tappable text cell of com_item_phone; a tap hands
 * AdDetailActivity.requestCall false and a one-element list holding just that number.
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
 * An ad's phone numbers, landlines first; a tap calls that number.
 */
class PhonesAdapter(val activity: AdDetailActivity, val numbers: MutableList<String>) : RecyclerView.Adapter<PhonesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvNumber = itemView.findViewById<TextView>(R.id.tv_itemPhone_number)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(activity).inflate(R.layout.com_item_phone, parent, false))

    override fun getItemCount(): Int = numbers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvNumber.text = numbers[position]
        // The listener sits on the number text and keeps the position from bind time.
        holder.tvNumber.setOnClickListener {
            activity.requestCall(false, listOf(numbers[position]))
        }
    }
}
