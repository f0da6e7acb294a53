/*
 * Binds a list of news items to compact rows that show a title and a date, with bookmark, share
 * and open actions on each row. The row's font size, its bookmark icon and its text colours come
 * from the adapter's fontSize field, from the current theme's attributes and from the saved
 * favourite and seen states in Options. Taps report an analytics event first and then act on the
 * item at the bound position.
 */
package co.pridevia.cooking.adapter

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.App
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.data.model.news.NewsItemModel
import co.pridevia.cooking.ui.detail.DetailActivity

import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView

import java.util.ArrayList

/**
 * fontSize is a var, so callers can change it and rebind the rows to apply a new title size.
 */
class RelatedListAdapter(
        private val mContext: Context,
        val list: ArrayList<NewsItemModel>,
        var fontSize: Float
) : RecyclerView.Adapter<RelatedListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news_no_image, parent, false))
    }

    override fun getItemCount(): Int = list.size

    /**
     * Every bind resets the text, the colours and the listeners, so a recycled row keeps nothing
     * from its last item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.textSize = fontSize
        holder.tvTitle.text = list[position].title
        holder.tvDate.text = initDate(list[position].pdate)
        // Theme attributes resolve to colour resource ids, so the bookmark and date colours follow
        // the active theme.
        val backVeryHighlightReverseValue = TypedValue()
        mContext.theme.resolveAttribute(R.attr.attr_backVeryHighlightReverse, backVeryHighlightReverseValue, true)
        val textColorValue = TypedValue()
        mContext.theme.resolveAttribute(R.attr.attr_textColor, textColorValue, true)

        // record_id must be non-null here, because the !! operator throws on null.
        if (Options.containsInFavs(list[position].record_id!!)) {
            holder.iivFav.icon = IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_bookmark).color(ContextCompat.getColor(mContext, R.color.colorAccent)).sizeDp(15)
        } else {
            holder.iivFav.icon = IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_bookmark_border).color(ContextCompat.getColor(mContext, backVeryHighlightReverseValue.resourceId)).sizeDp(15)
        }

        // Seen items get the gray_vasat colour for both lines; unseen items use the theme colours.
        if (Options.isSeen(list[position].record_id!!)) {
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_vasat))
            holder.tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.gray_vasat))
        } else {
            holder.tvTitle.setTextColor(ContextCompat.getColor(mContext, textColorValue.resourceId))
            holder.tvDate.setTextColor(ContextCompat.getColor(mContext, backVeryHighlightReverseValue.resourceId))
        }

        // The click reads the favourite state again, so repeated taps alternate between adding and
        // removing. The icon swaps before Options is updated.
        holder.iivFav.setOnClickListener {
            App.sendToFirebaseAnalytics("magazine_star_from_related_news")
            if (Options.containsInFavs(list[position].record_id!!)) {
                holder.iivFav.icon = IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_bookmark_border).color(ContextCompat.getColor(mContext, backVeryHighlightReverseValue.resourceId)).sizeDp(15)
                Options.removeFromFavs(list[position])
            } else {
                holder.iivFav.icon = IconicsDrawable(mContext).icon(GoogleMaterial.Icon.gmd_bookmark).color(ContextCompat.getColor(mContext, R.color.colorAccent)).sizeDp(15)
                Options.putInFavs(list[position])
            }
        }

        holder.iivShare.setOnClickListener {
            App.sendToFirebaseAnalytics("magazine_share_from_related_news")
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // The shared text joins a heading, the title and a web link that ends with the item's
            // record_id.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "مجله آشپزی : \n" + list[position].title + "\n\nhttp://www.magazine.example/fa/news/" + list[position].record_id)
            sendIntent.type = "text/plain"
            mContext.startActivity(Intent.createChooser(sendIntent, "اشتراک مطلب"))
        }

        holder.base.setOnClickListener {
            App.sendToFirebaseAnalytics("magazine_related_news_clicked")
            mContext.startActivity(Intent(mContext, DetailActivity::class.java).putExtra("ID", list[position].record_id))
            // When the list is shown inside a DetailActivity, that screen closes after the new one
            // starts, so related items replace it instead of piling up.
            if (mContext is DetailActivity) {
                mContext.finish()
            }
        }
    }

    /**
     * The holder looks up its child views once, so binding does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_item_news_title)
        val tvDate: TextView = itemView.findViewById(R.id.tv_item_news_date)
        val iivFav: IconicsImageView = itemView.findViewById(R.id.iiv_item_news_fav)
        val iivShare: IconicsImageView = itemView.findViewById(R.id.iiv_item_news_share)
        val base: ConstraintLayout = itemView.findViewById(R.id.cl_item_news)
    }

    // Turns a compact timestamp (yyyyMMddHHmmss) into "yyyy/MM/dd - HH:mm"
    private fun initDate(date: String?): String {
        // For example, "20190305143022" becomes "2019/03/05 - 14:30:22" after the inserts, and
        // delete(18, 20) drops the seconds to give "2019/03/05 - 14:30". A null date gives an
        // empty string, and the input needs at least 14 characters.
        return if (date == null) "" else StringBuilder(date).insert(4, '/').insert(7, '/').insert(10, " - ").insert(15, ':').delete(18, 20).toString()
    }
}
