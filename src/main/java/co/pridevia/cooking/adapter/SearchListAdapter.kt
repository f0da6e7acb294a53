/*
 * Fills a RecyclerView with search results followed by one footer row that either loads more
 * results or offers a retry. Result rows show the title, a reformatted date, and colours chosen
 * from the favourite and seen state kept in Options. They also wire favourite, share and
 * open-detail clicks. The footer's look, and whether it calls SearchPresenter.getNewsList, depend
 * on the isEnded and newsListFailed flags as they stand when the footer is bound. Changes to those
 * flags therefore show only after the footer is rebound.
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
import co.pridevia.cooking.ui.search.SearchPresenter

import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

/**
 * The list is indexed directly by adapter position, and the slot at list.size belongs to the
 * footer rather than to any list entry.
 */
class SearchListAdapter(private val mContext: Context, val list: ArrayList<NewsItemModel>, private val presenter: SearchPresenter, private val keyword: String, private val serviceId: String, var isEnded: Boolean, var newsListFailed: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps each view type to a layout and a holder. Any type other than DEFAULT, including
     * LOADING, gets the loading footer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder: RecyclerView.ViewHolder
        when {
            viewType == Types.DEFAULT.type -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_news_no_image, parent, false)
                viewHolder = BaseViewHolder(view)
            }
            viewType == Types.LOADING.type -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false)
                viewHolder = LoadingViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false)
                viewHolder = LoadingViewHolder(view)
            }

        }
        return viewHolder
    }

    // The position after the last item holds the loading footer
    override fun getItemViewType(position: Int): Int {
        return if (position == list.size)
            Types.LOADING.type
        else Types.DEFAULT.type
    }

    override fun getItemCount(): Int {
        // The extra slot is the footer. An empty list still gives a count of 1, so binding that
        // lone footer starts a load unless isEnded or newsListFailed is set.
        return list.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == Types.LOADING.type) {
            // This cast holds because only the footer slot reports LOADING, and onCreateViewHolder
            // builds a LoadingViewHolder for that type.
            val loadingViewHolder = holder as LoadingViewHolder

            // With no failure and more pages to come, binding the footer asks for the next page
            // while it shows the spinner.
            if (!newsListFailed) {

                // Once the results have ended, the spinner fades out and no further request is
                // made from this bind.
                if (isEnded) {
                    setGone(loadingViewHolder.animLoading)
                } else presenter.getNewsList(1, keyword, serviceId)

            } else {

                // On failure, nothing is requested automatically; the spinner fades out and the
                // refresh icon fades in for the user to tap.
                setGone(loadingViewHolder.animLoading)

                setVisible(loadingViewHolder.iivRefresh)

                // Clearing the flag swaps the refresh icon back to the spinner and asks for the
                // failed page again.
                loadingViewHolder.iivRefresh.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        newsListFailed = false

                        setGone(holder.iivRefresh)

                        setVisible(holder.animLoading)
                        presenter.getNewsList(2, keyword, serviceId)
                    }
                })

            }

        } else {
            val baseViewHolder = holder as BaseViewHolder

            // Non-footer positions are always below list.size, so list[position] is in range at
            // bind time.
            baseViewHolder.tvTitle.text = list[position].title

            baseViewHolder.tvDate.text = initDate(list[position].pdate)

            // backVeryHighlightReverseValue colours both the unfavourited icon and the unseen date,
            // and textColorValue the unseen title. With resolveRefs true, resourceId points at the
            // colour the theme attribute refers to.
            val backVeryHighlightReverseValue = TypedValue()
            mContext.getTheme().resolveAttribute(R.attr.attr_backVeryHighlightReverse, backVeryHighlightReverseValue, true)

            val textColorValue = TypedValue()
            mContext.getTheme().resolveAttribute(R.attr.attr_textColor, textColorValue, true)

            // Favourite and seen state are looked up in Options on every bind, because a recycled
            // holder still carries the icon and colours of its previous row.
            if (Options.containsInFavs(list[position].record_id!!)) {
                baseViewHolder.iivFav.setIcon(
                        IconicsDrawable(mContext)
                                .icon(GoogleMaterial.Icon.gmd_bookmark)
                                .color(ContextCompat.getColor(mContext, R.color.colorAccent))
                                .sizeDp(15)
                )
            } else {

                baseViewHolder.iivFav.setIcon(
                        IconicsDrawable(mContext)
                                .icon(GoogleMaterial.Icon.gmd_bookmark_border)
                                .color(ContextCompat.getColor(mContext, backVeryHighlightReverseValue.resourceId))
                                .sizeDp(15)
                )


            }

            // Seen rows get gray_vasat for both title and date. Unseen rows take their colours
            // from the resolved theme attributes.
            if (Options.isSeen(list[position].record_id!!)) {
                baseViewHolder.tvTitle.setTextColor(
                        ContextCompat.getColor(mContext, R.color.gray_vasat)
                )

                baseViewHolder.tvDate.setTextColor(
                        ContextCompat.getColor(mContext, R.color.gray_vasat)
                )
            } else {
                baseViewHolder.tvTitle.setTextColor(
                        ContextCompat.getColor(mContext, textColorValue.resourceId)
                )
                baseViewHolder.tvDate.setTextColor(
                        ContextCompat.getColor(mContext, backVeryHighlightReverseValue.resourceId)
                )
            }

            // The click reads the favourite state at click time, not bind time. It then swaps the
            // icon and updates Options in the matching direction, so repeated taps toggle.
            baseViewHolder.iivFav.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    App.sendToFirebaseAnalytics("magazine_star_from_search_list")

                    if (Options.containsInFavs(list[position].record_id!!)) {
                        baseViewHolder.iivFav.setIcon(
                                IconicsDrawable(mContext)
                                        .icon(GoogleMaterial.Icon.gmd_bookmark_border)
                                        .color(ContextCompat.getColor(mContext, backVeryHighlightReverseValue.resourceId))
                                        .sizeDp(15)
                        )
                        Options.removeFromFavs(list[position])
                    } else {
                        baseViewHolder.iivFav.setIcon(
                                IconicsDrawable(mContext)
                                        .icon(GoogleMaterial.Icon.gmd_bookmark)
                                        .color(ContextCompat.getColor(mContext, R.color.colorAccent))
                                        .sizeDp(15)
                        )
                        Options.putInFavs(list[position])
                    }
                }


            })

            baseViewHolder.iivShare.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {
                    App.sendToFirebaseAnalytics("magazine_share_from_search_list")

                    // Wraps a plain-text send intent in a chooser. The shared text is a fixed
                    // heading line, the title, a blank line, and a link ending in record_id.
                    val shareIntent = Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                            "مجله آشپزی : \n" +
                                    list[position].title +
                                    "\n\n" +
                                    "http://www.news-site.example/fa/news/" + list[position].record_id),
                            "اشتراک مطلب")

                    mContext.startActivity(shareIntent)
                }
            })

            baseViewHolder.base.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    App.sendToFirebaseAnalytics("magazine_search_list_show_news")

                    // DetailActivity receives the record id under the extra key "ID".
                    mContext.startActivity(Intent(mContext, DetailActivity::class.java).putExtra("ID", list[position].record_id))
                }

            })

        }
    }

    /**
     * Inserts separators at fixed offsets, then trims two trailing characters. For example,
     * "12345678901234" becomes "1234/5678901234", then "1234/56/78901234", then "1234/56/78 -
     * 901234", then "1234/56/78 - 90:1234", and finally "1234/56/78 - 90:12" after delete(18, 20).
     * Input shorter than 12 characters makes one of these StringBuilder offsets exceed the length,
     * and the call throws.
     */
    private fun initDate(date: String?): String {
        date?.let {
            return StringBuilder(it)
                    .insert(4, '/')
                    .insert(7, '/')
                    .insert(10, " - ")
                    .insert(15, ':')
                    .delete(18, 20)
                    .toString()
        } ?: kotlin.run {
            // A null date yields an empty string, so the date view is blanked rather than keeping
            // a recycled row's text.
            return ""
        }
    }

    /**
     * Fades the view to transparent over Options.animationDuration and sets GONE only in the end
     * action, so the view keeps its space during the fade.
     */
    private fun setGone(view: View) {
        view.animate().alpha(0f).setDuration(Options.animationDuration).withEndAction {
            view.visibility = View.GONE
        }
    }

    /**
     * Animates alpha back to 1 and sets VISIBLE in the end action. setGone and setVisible are used
     * in pairs to cross-fade the footer's spinner and refresh icon.
     */
    private fun setVisible(view: View) {
        view.animate().alpha(1f).setDuration(Options.animationDuration).withEndAction {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Looks up each child view once per holder. The !! makes a layout that lacks any of these ids
     * fail when the holder is created rather than at bind time.
     */
    class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById<TextView>(R.id.tv_item_news_title)!!
        val tvDate: TextView = itemView.findViewById<TextView>(R.id.tv_item_news_date)!!
        val iivFav: IconicsImageView = itemView.findViewById<IconicsImageView>(R.id.iiv_item_news_fav)!!
        val iivShare: IconicsImageView = itemView.findViewById<IconicsImageView>(R.id.iiv_item_news_share)!!
        val base: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_item_news)!!
    }

    /**
     * Holds the footer's spinner and refresh icon. The bind step and the refresh click fade
     * between these two views.
     */
    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val animLoading: MaterialProgressBar = itemView.findViewById<MaterialProgressBar>(R.id.anim_loading)!!
        val iivRefresh: IconicsImageView = itemView.findViewById<IconicsImageView>(R.id.iiv_loading_refresh)!!
    }

    /**
     * The type values are what getItemViewType returns and what onCreateViewHolder and
     * onBindViewHolder compare against.
     */
    enum class Types(val type: Int) {
        DEFAULT(1),
        LOADING(2)
    }

}
