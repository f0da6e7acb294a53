/*
 * Shows one comment's replies as plain rows inside a parent comment row, each with sender,
 * formatted date and message. There is no footer and no reply button. onCreateViewHolder inflates
 * the child layout, and onBindViewHolder fills it from list by position.
 */
package co.pridevia.cooking.adapter.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.R
import co.pridevia.cooking.data.model.comments.CommentsChildModel

class CommentsInnerAdapter(private val list: ArrayList<CommentsChildModel>) :
    RecyclerView.Adapter<CommentsInnerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentsInnerAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_comment_child, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommentsInnerAdapter.ViewHolder, position: Int) {
        // A blank name falls back to the same fixed placeholder label that the parent rows use.
        holder.tvSenderName.text = if (list[position].comment_name.isEmpty()) "بدون نام" else list[position].comment_name
        holder.tvDate.text = "(" + initDate(list[position].comment_date) + ")"
        holder.tvMsg.text = list[position].comment_message
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Uses the parent row's view ids, so the child layout must define them or the !! fails when
     * the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSenderName = itemView.findViewById<TextView>(R.id.tv_itemComment_senderName)!!
        val tvDate = itemView.findViewById<TextView>(R.id.tv_itemComment_date)!!
        val tvMsg = itemView.findViewById<TextView>(R.id.tv_itemComment_msg)!!
    }
    /**
     * Uses the same fixed-index reformat as the parent adapter, for example "12345678901234"
     * becomes "1234/56/78 - 90:12".
     */
    private fun initDate(date: String): String {
        val sb = StringBuilder(date)
        return sb.insert(4, '/').insert(7, '/').insert(10, " - ").insert(15, ':').delete(18,20).toString()
    }
}
