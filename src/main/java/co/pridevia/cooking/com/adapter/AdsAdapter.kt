/*
 * Shows a list of ads as rows with a title and an image, and opens an ad's detail screen when its
 * row is tapped. The three constructor lists are read in parallel by position, so entry i of each
 * one belongs to the same ad.
 */
package co.pridevia.cooking.com.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.GlideApp
import co.pridevia.cooking.R
import co.pridevia.cooking.com.activity.AdDetailActivity

class AdsAdapter(val context: Context, private val idList: ArrayList<String>, private val titleList: ArrayList<String>, private val imageList: ArrayList<String>) : RecyclerView.Adapter<AdsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_itemComFav_title)!!
        val ivImage = itemView.findViewById<ImageView>(R.id.iv_itemComFavs)!!
        val base = itemView.findViewById<ConstraintLayout>(R.id.base)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.com_item_fav_seen, parent, false))
    }

    override fun getItemCount(): Int {
        // The row count comes from idList alone, so titleList and imageList must be at least as
        // long, or binding a later row throws IndexOutOfBoundsException.
        return idList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = titleList[position]
        // Glide loads the image at imageList[position] into the row asynchronously, using the
        // adapter's context.
        GlideApp.with(context).load(imageList[position]).into(holder.ivImage)

        // The id string must be a decimal integer, since toInt throws NumberFormatException
        // otherwise; for example, "42" passes 42.
        holder.base.setOnClickListener {
            // The ad's id is handed to AdDetailActivity as an Int under the "ID" extra key.
            context.startActivity(Intent(context, AdDetailActivity::class.java).putExtra("ID", idList[position].toInt()))
        }
    }

}
