/*
 * Binds ArticlesModel entries to rows with a title, summary and Glide-loaded thumbnail; tapping a
 * row starts DetailActivity with the article id converted to a String.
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
import co.pridevia.cooking.com.model.ad.ArticlesModel
import co.pridevia.cooking.ui.detail.DetailActivity

/**
 * Magazine articles about an ad; a tap opens the article.
 */
class RelatedAdapter(val activity: AdDetailActivity, val articles: List<ArticlesModel>) : RecyclerView.Adapter<RelatedAdapter.ViewHolder>() {

    /**
     * Views are looked up once per holder and reused as rows scroll.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumbnail = itemView.findViewById<ImageView>(R.id.iv_itemRelated)!!
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_itemRelated_title)!!
        val tvSummary = itemView.findViewById<TextView>(R.id.tv_itemRelated_summary)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(activity).inflate(R.layout.com_item_related, parent, false))

    override fun getItemCount(): Int = articles.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = articles[position].title
        holder.tvSummary.text = articles[position].summary
        // Glide ties the request to the activity's lifecycle, and into() cancels any earlier load
        // for a recycled ImageView, so a row does not show another article's image; place_holder
        // is shown while loading and after a failed load.
        GlideApp.with(activity)
                .load(articles[position].thumbnail)
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .into(holder.ivThumbnail)
        holder.itemView.setOnClickListener {
            // DetailActivity takes the article id as a String under "ID".
            activity.startActivity(Intent(activity, DetailActivity::class.java).putExtra("ID", articles[position].id.toString()))
        }
    }
}
