/*
 * Shows a week of working hours as RecyclerView rows in a fixed Saturday-to-Friday order. Each row
 * gets a Persian day label and takes its times from the first list entry whose dayOfWeek matches
 * that row. onCreateViewHolder stores the current Calendar weekday in the shared field today, and
 * onBindViewHolder reads it to shade the current day's row. Closed days are painted red. In night
 * mode, time text that is not red is turned white.
 */
package co.pridevia.cooking.com.adapter.adDetail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.com.model.ad.WorkingHourModel
import java.util.Calendar

class WorkTimesAdapter(val mContext: Context, val list: ArrayList<WorkingHourModel>) : RecyclerView.Adapter<WorkTimesAdapter.ViewHolder>() {

    /**
     * Stays 0 until the first holder is created; it only means something once onCreateViewHolder
     * has run.
     */
    var today = 0
    /**
     * Read once when the adapter is built, so changing the mode later does not affect this
     * adapter.
     */
    var isDayMode = Options.isDayMode()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.com_work_item, parent, false)
        // Calendar gives Sunday = 1 through Saturday = 7. The value is refreshed on each
        // inflation, so it holds the day of the most recent view creation.
        today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        return ViewHolder(view)
    }

    /**
     * The row count follows the list size, not seven. A list with five entries shows only rows
     * 0–4, and rows past 6 get no label or times.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows run Saturday (0) to Friday (6); Calendar's Saturday (7) maps to row 0
        when {
            // Worked example: on a Wednesday Calendar returns 4, and 4 % 7 selects row 4. On a
            // Saturday it returns 7, and 7 % 7 selects row 0.
            position == today % 7 -> {
                holder.base.setBackgroundColor(mContext.resources.getColor(R.color.cardview_shadow_start_color))
            }
        }
        // Model dayOfWeek counts from Sunday (0) to Saturday (6)
        when (position) {
            // Row p looks up dayOfWeek (p + 6) % 7. Row 0 takes entry 6, row 1 takes entry 0, and
            // row 6 takes entry 5. Every branch below follows this same pattern.
            0 -> {
                holder.tv_day.text = "شنبه"
                // The break keeps only the first matching entry if there are duplicates. If no
                // entry matches, the time text keeps whatever it already showed.
                for (item in list) {
                    if (item.dayOfWeek == 6) {
                        if (item.open) {
                            // start and end are inserted exactly as the model stores them, with no
                            // formatting.
                            holder.tv_time.text = ":  ${item.start} تا ${item.end}"
                        } else {
                            holder.tv_time.text = ": تعطیل"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_day.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            1 -> {
                holder.tv_day.text = "یک شنبه"
                for (item in list) {
                    if (item.dayOfWeek == 0) {
                        if (item.open) {
                            holder.tv_time.text = ":  ${item.start} تا ${item.end}"
                        } else {
                            holder.tv_time.text = ": تعطیل"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_day.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            2 -> {
                holder.tv_day.text = "دوشنبه"
                for (item in list) {
                    if (item.dayOfWeek == 1) {
                        if (item.open) {
                            holder.tv_time.text = ":  ${item.start} تا ${item.end}"
                        } else {
                            holder.tv_time.text = ": تعطیل"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_day.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            3 -> {
                holder.tv_day.text = "سه شنبه"
                for (item in list) {
                    if (item.dayOfWeek == 2) {
                        if (item.open) {
                            holder.tv_time.text = ":  ${item.start} تا ${item.end}"
                        } else {
                            holder.tv_time.text = ": تعطیل"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_day.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            4 -> {
                holder.tv_day.text = "چهارشنبه"
                for (item in list) {
                    if (item.dayOfWeek == 3) {
                        if (item.open) {
                            holder.tv_time.text = ":  ${item.start} تا ${item.end}"
                        } else {
                            holder.tv_time.text = ": تعطیل"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_day.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            5 -> {
                holder.tv_day.text = "پنجشنبه"
                for (item in list) {
                    if (item.dayOfWeek == 4) {
                        if (item.open) {
                            holder.tv_time.text = ":  ${item.start} تا ${item.end}"
                        } else {
                            holder.tv_time.text = ": تعطیل"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_day.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
            6 -> {
                holder.tv_day.text = "جمعه"
                for (item in list) {
                    if (item.dayOfWeek == 5) {
                        if (item.open) {
                            holder.tv_time.text = ":  ${item.start} تا ${item.end}"
                        } else {
                            holder.tv_time.text = ": تعطیل"
                            holder.tv_time.setTextColor(Color.RED)
                            holder.tv_day.setTextColor(Color.RED)
                        }
                        break
                    }
                }
            }
        }
        // This must run after the when block so it can tell red closed-day text apart from other
        // text. Only the time text changes; the day label keeps its colour.
        if (!isDayMode) if (holder.tv_time.currentTextColor != Color.RED) holder.tv_time.setTextColor(Color.WHITE)
    }

    /**
     * Looks up the three row views once per inflated layout so binding does not search the view
     * tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast throws if the layout has no view with this id, or if that view is not a
         * TextView.
         */
        val tv_day = itemView.findViewById(R.id.iranSansTextView9) as TextView
        val tv_time = itemView.findViewById(R.id.iranSansTextView17) as TextView
        val base = itemView.findViewById(R.id.base) as ConstraintLayout
    }


}
