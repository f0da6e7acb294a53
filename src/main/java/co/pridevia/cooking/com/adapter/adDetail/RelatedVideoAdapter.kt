/*
 * Labels each video URL only by its position and, on a tap of the label, starts
 * VideoPlayerActivity with that URL under "V_URL".
 */
package co.pridevia.cooking.com.adapter.adDetail

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.activity.AdDetailActivity
import co.pridevia.cooking.ui.videoPlayer.VideoPlayerActivity

/**
 * An ad's videos, numbered from 1; a tap plays the video in VideoPlayerActivity.
 */
class RelatedVideoAdapter(val activity: AdDetailActivity, val videos: List<String>) : RecyclerView.Adapter<RelatedVideoAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_itemVideo_title)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(activity).inflate(R.layout.com_item_related_video, parent, false))

    /**
     * One row per URL; an empty list shows nothing.
     */
    override fun getItemCount(): Int = videos.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 gets the number 1, position 4 the number 5; the URL itself is never shown.
        holder.tvTitle.text = "ویدیو " + (position + 1)
        holder.tvTitle.setOnClickListener {
            activity.startActivity(Intent(activity, VideoPlayerActivity::class.java).putExtra("V_URL", videos[position]))
        }
    }
}
