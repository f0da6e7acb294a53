/*
 * RecyclerView adapter over three parallel lists of favourite ids, titles and timestamps, which
 * must stay the same length and aligned by index. Each row shows the title and the formatted time.
 * Its bookmark icon removes the entry from Options and from all three lists, its share icon sends
 * the title with a link, and tapping the row opens DetailActivity for that id.
 */
package co.pridevia.cooking.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.ui.FragmentFavs
import co.pridevia.cooking.ui.detail.DetailActivity
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView

class FavsAdapter(
    val fragment: FragmentFavs,
    private val idList: ArrayList<String>,
    private val titleList: ArrayList<String>,
    private val dateList: ArrayList<String>,
    var fontSize: Float
) : RecyclerView.Adapter<FavsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(fragment.activity)
            .inflate(R.layout.item_news_no_image, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return idList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // fontSize is read on every bind, so a change to it shows only after the rows are bound
        // again.
        holder.tvTitle.textSize = fontSize
        holder.tvTitle.text = titleList[position]
        holder.tvDate.text = initDate(dateList[position])
        holder.iivFav.setIcon(
            IconicsDrawable(fragment.activity!!)
                .icon(GoogleMaterial.Icon.gmd_bookmark)
                .color(ContextCompat.getColor(fragment.activity!!, R.color.colorAccent))
                .sizeDp(15)
        )
        holder.iivFav.setOnClickListener {
            // The values are read before removal so Options gets the removed entry's data.
            val id = idList[position]
            val title = titleList[position]
            val time = dateList[position]

            Options.removeFromFavs(id, title, time)

            // Removing the same index from each list keeps the three lists aligned.
            idList.removeAt(position)
            titleList.removeAt(position)
            dateList.removeAt(position)

            // When the list becomes empty, the fragment is told to show its no-item state.
            if (idList.isEmpty())
                fragment.onNoItem()
            // A full refresh binds the visible rows again, so each listener captures its row's new
            // position.
            notifyDataSetChanged()
        }
        holder.iivShare.setOnClickListener {
            fragment.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(
                            Intent.EXTRA_TEXT,
                            "مجله آشپزی : \n" + titleList[position] + "\n\n" + "http://www.news-site.example/fa/news/" + idList[position]
                        ), "اشتراک مطلب"
                )
            )
        }
        holder.base.setOnClickListener {
            fragment.startActivity(
                Intent(
                    fragment.activity,
                    DetailActivity::class.java
                ).putExtra("ID", idList[position])
            )
        }
    }

    // turns a compact date-time string into "yyyy/MM/dd - HH:mm"
    private fun initDate(date: String?): String {
        // Expects a compact value of at least 14 digits. For example, 12345678901234 becomes
        // 1234/56/78 - 90:1234 after the inserts, and delete(18, 20) then drops the last two
        // digits to give 1234/56/78 - 90:12. Input shorter than 12 characters makes one of the
        // insert calls or the delete throw.
        if (date == null) return ""
        var returnValue = StringBuilder(date)
        returnValue.insert(4, '/')
        returnValue.insert(7, '/')
        returnValue.insert(10, " - ")
        returnValue.insert(15, ':')
        returnValue.delete(18, 20)
        return returnValue.toString()
    }

    fun setGone(view: View) {
        // Fades the view to transparent over Options.animationDuration, and only then sets GONE so
        // the view stops taking layout space.
        view.animate().alpha(0f).setDuration(Options.animationDuration)
            .withEndAction { view.visibility = View.GONE }
    }

    fun setVisible(view: View) {
        view.animate().alpha(1f).setDuration(Options.animationDuration)
            .withEndAction { view.visibility = View.VISIBLE }
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_item_news_title)
        val tvDate: TextView = itemView.findViewById(R.id.tv_item_news_date)
        val iivFav: IconicsImageView = itemView.findViewById(R.id.iiv_item_news_fav)
        val iivShare: IconicsImageView = itemView.findViewById(R.id.iiv_item_news_share)
        val base: ConstraintLayout = itemView.findViewById(R.id.cl_item_news)
    }
}
