/*
 * Binds a fixed list of reply models to rows of com_comments_child_item: each row shows the
 * author, the date and time joined by " , " (date "D" and time "T" give "D , T") and the message,
 * sized from the font size Options held when the adapter was built.
 */
package co.pridevia.cooking.com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.com.model.CommentsChildModel

/**
 * The replies of one ad comment, shown like CommentsAdapter's rows.
 */
class CommentsChildAdapter(val context: Context, val list: List<CommentsChildModel>) : RecyclerView.Adapter<CommentsChildAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name = itemView.findViewById<TextView>(R.id.tv_childComment_name)!!
        val tv_date = itemView.findViewById<TextView>(R.id.tv_childComment_date)!!
        val tv_msg = itemView.findViewById<TextView>(R.id.tv_childComment_msg)!!
    }

    /**
     * Read once per adapter, so a change in Options shows only in adapters created afterwards.
     */
    val fontSize: Float = Options.getFontSize()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.com_comments_child_item, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_name.text = list[position].userName
        holder.tv_date.text = list[position].date + " , " + list[position].time
        holder.tv_msg.text = list[position].message

        holder.tv_name.textSize = fontSize
        // The date line is 2 smaller; for example font size 14 gives 12 for the date, in sp.
        holder.tv_date.textSize = fontSize - 2
        holder.tv_msg.textSize = fontSize
    }
}
