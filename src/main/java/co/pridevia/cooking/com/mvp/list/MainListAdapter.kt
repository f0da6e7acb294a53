/*
 * Backs a RecyclerView of AdsListModel rows with one footer row after the last ad, and that footer
 * drives paging. The adapter never sets ended, and it never sets getListFail to true. Those two
 * public vars, along with list, are set from outside. Binding the footer then either starts a
 * request, shows nothing, or shows a retry icon, depending on their values. Tapping an ad row
 * opens AdDetailActivity with the ad's id under "ID".
 */
package co.pridevia.cooking.com.mvp.list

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
import co.pridevia.cooking.com.model.AdsListModel

import com.mikepenz.iconics.view.IconicsImageView

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

/**
 * The business list with a loading row after the last ad. Binding that row asks the presenter
 * for the next page until ended; after a failure it shows a retry icon instead.
 */
class MainListAdapter(private val activity: ClinicListActivity, val list: ArrayList<AdsListModel>, private val presenter: ClinicListPresenter,
                      var ended: Boolean, var getListFail: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * LOADING (2) inflates item_loading; any other view type inflates c_item_list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == Types.LOADING.type)
            LoadingViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false))
        else
            ViewHolder(LayoutInflater.from(activity).inflate(R.layout.c_item_list, parent, false))
    }

    /**
     * With ads at positions 0..2, list.size is 3, so position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == list.size) Types.LOADING.type else Types.DEFAULT.type
    }

    /**
     * The extra row makes the footer exist even when list is empty: 0 ads gives a count of 1, and
     * binding that single footer starts a load.
     */
    override fun getItemCount(): Int = list.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadingViewHolder) {
            // Holders are recycled, so each branch sets the spinner and the icon explicitly rather
            // than trusting what an earlier bind left.
            holder.iivRefresh.visibility = View.GONE
            if (!getListFail) {
                if (!ended) {
                    holder.animLoading.visibility = View.VISIBLE
                    // The request starts from binding, so it fires when the footer comes into
                    // view; results reach the adapter only through list, ended and getListFail.
                    presenter.getNewsList(1)
                } else {
                    holder.animLoading.visibility = View.GONE
                }
            } else {
                holder.animLoading.visibility = View.GONE
                holder.iivRefresh.visibility = View.VISIBLE
                // Each bind of a failed footer installs a new listener over the old one. Clearing
                // getListFail before the request makes a later rebind show the spinner instead of
                // the icon.
                holder.iivRefresh.setOnClickListener {
                    getListFail = false
                    holder.iivRefresh.visibility = View.GONE
                    holder.animLoading.visibility = View.VISIBLE
                    presenter.getNewsList(2)
                }
            }
        } else {
            // Every other holder is a ViewHolder, because onCreateViewHolder builds only these two
            // kinds.
            holder as ViewHolder
            val item = list[position]
            holder.tvTitle.text = item.title
            holder.tvCat.text = item.categoryName
            holder.tvAddress.text = item.address
            // Same form as the detail screen, e.g. 15 gives "15%"; no discount hides the label.
            if (item.discount == 0) {
                holder.tvDiscount.visibility = View.GONE
            } else {
                holder.tvDiscount.visibility = View.VISIBLE
                holder.tvDiscount.text = item.discount.toString() + "%"
            }
            // place_holder shows while the image loads and stays if the load fails.
            GlideApp.with(activity)
                    .load(item.image)
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .into(holder.ivImage)
            // item is captured per bind, so a recycled row opens the ad it currently shows.
            holder.itemView.setOnClickListener {
                activity.startActivity(Intent(activity, AdDetailActivity::class.java).putExtra("ID", item.id))
            }
        }
    }

    /**
     * The !! makes a missing id fail when the holder is created, not later at bind time.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_itemList_title)!!
        val tvCat = itemView.findViewById<TextView>(R.id.tv_itemList_cat)!!
        val tvAddress = itemView.findViewById<TextView>(R.id.tv_itemList_address)!!
        val tvDiscount = itemView.findViewById<TextView>(R.id.tv_itemList_discount)!!
        val ivImage = itemView.findViewById<ImageView>(R.id.iv_itemList)!!
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val animLoading = itemView.findViewById<MaterialProgressBar>(R.id.anim_loading)!!
        val iivRefresh = itemView.findViewById<IconicsImageView>(R.id.iiv_loading_refresh)!!
    }

    /**
     * getItemViewType returns these numbers, but only LOADING is compared, so DEFAULT's value just
     * has to differ from it.
     */
    enum class Types(val type: Int) {
        DEFAULT(1),
        LOADING(2)
    }
}
