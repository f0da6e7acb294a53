/*
 * Lists comments, each showing the author, the date and time, and the message, with the comment's
 * replies in a nested vertical list inside the row. Text sizes come from a font size read from
 * Options when the adapter is built.
 */
package co.pridevia.cooking.com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.com.model.CommentsModel

class CommentsAdapter(val context: Context, val list: List<CommentsModel>) : RecyclerView.Adapter<CommentsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name = itemView.findViewById<TextView>(R.id.tv_name)!!
        val tv_date = itemView.findViewById<TextView>(R.id.tv_date)!!
        val tv_msg = itemView.findViewById<TextView>(R.id.tv_msg)!!
        val child: RecyclerView = itemView.findViewById(R.id.recyclerView_child)!!
    }

    val isDayMode: Boolean = Options.isDayMode()
    /**
     * Read once when the adapter is created, so a font size changed later applies only to a newly
     * built adapter.
     */
    val fontSize: Float = Options.getFontSize()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.com_comments_item, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_name.text = list[position].userName
        // Date and time are joined with " , ", so a date "d" and time "t" show as "d , t".
        holder.tv_date.text = list[position].date + " , " + list[position].time
        holder.tv_msg.text = list[position].message

        holder.tv_name.textSize = fontSize
        // The date is drawn two units smaller than name and message. For example, a font size of
        // 14 gives 12 for the date and 14 for the rest.
        holder.tv_date.textSize = fontSize - 2
        holder.tv_msg.textSize = fontSize

        // Each bind gives the nested list a fresh layout manager and a fresh CommentsChildAdapter
        // over this comment's children. This way a recycled row never keeps another comment's
        // replies.
        holder.child.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        holder.child.adapter = CommentsChildAdapter(context, list[position].children)
    }
}
