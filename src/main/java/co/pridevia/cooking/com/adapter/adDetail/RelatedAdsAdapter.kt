/*
 * Binds EmkanatModel entries to rows of a title and a Glide-loaded image, and on a tap starts
 * another AdDetailActivity for the entry's id, stacked over the current one.
 */
package co.pridevia.cooking.com.adapter.adDetail

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.GlideApp
import co.pridevia.cooking.R
import co.pridevia.cooking.com.activity.AdDetailActivity
import co.pridevia.cooking.com.model.EmkanatModel

/**
 * Other ads of the same group: name is the ad's title and icon its image. A tap opens that ad.
 */
class RelatedAdsAdapter(val activity: AdDetailActivity, val ads: MutableList<EmkanatModel>) : RecyclerView.Adapter<RelatedAdsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage = itemView.findViewById<ImageView>(R.id.iv_itemRelatedAd)!!
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_itemRelatedAd_title)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(activity).inflate(R.layout.com_item_related_ad, parent, false))

    override fun getItemCount(): Int = ads.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = ads[position].name
        // Loading is bound to the activity's lifecycle, and place_holder stands in while the image
        // loads and when it fails.
        GlideApp.with(activity)
                .load(ads[position].icon)
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .into(holder.ivImage)
        // Each tap pushes a new detail screen, so back returns to the ad that listed it.
        holder.itemView.setOnClickListener {
            // AdDetailActivity reads the id with getInt("ID").
            activity.startActivity(Intent(activity, AdDetailActivity::class.java).putExtra("ID", ads[position].id))
        }
    }
}
