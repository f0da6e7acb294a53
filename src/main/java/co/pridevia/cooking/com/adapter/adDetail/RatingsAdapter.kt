/*
 * Binds RatingsModel entries to rows showing the type's title, a RatingBar set to the average and
 * the count in parentheses; the adapter keeps the ad id only to pass it to
 * AdDetailActivity.rateDialog from a tap anywhere on a row.
 */
package co.pridevia.cooking.com.adapter.adDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.activity.AdDetailActivity
import co.pridevia.cooking.com.model.ad.RatingsModel

/**
 * An ad's average rate per rating type with the number of rates; a tap opens the rate form of
 * the ad adId.
 */
class RatingsAdapter(val activity: AdDetailActivity, val ratings: List<RatingsModel>, private val adId: Int) : RecyclerView.Adapter<RatingsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_itemRating_title)!!
        val ratingBar = itemView.findViewById<RatingBar>(R.id.rb_itemRating)!!
        val tvCount = itemView.findViewById<TextView>(R.id.tv_itemRating_count)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(activity).inflate(R.layout.com_item_rating, parent, false))

    override fun getItemCount(): Int = ratings.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = ratings[position].title
        // The average is a Float set as is; the RatingBar draws it according to its own star count
        // and step size from the layout.
        holder.ratingBar.rating = ratings[position].rate
        // For example 3 rates give "(3)".
        holder.tvCount.text = "(" + ratings[position].count + ")"
        // Every row opens the same form for the ad, whichever type was tapped.
        holder.itemView.setOnClickListener {
            activity.rateDialog(adId)
        }
    }
}
