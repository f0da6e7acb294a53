/*
 * Lists top-level categories, each drawn as a name beside a glyph in a coloured circle, and hands
 * a tap on a row to the hosting activity. What a tap does depends on the host: AddAdActivity opens
 * a subcategory dialog, and ClinicListActivity either closes its category dialog with the chosen
 * category or resumes the dialog at that category's group. The whole list is passed along with the
 * tapped entry's id.
 */
package co.pridevia.cooking.com.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.customViews.MenuIcons
import co.pridevia.cooking.com.mvp.add_ad.AddAdActivity
import co.pridevia.cooking.com.mvp.list.ClinicListActivity
import co.pridevia.cooking.data.model.ComCatsMainModel

/**
 * list may be null at construction, but getItemCount and onBindViewHolder dereference it with !!.
 * A null list therefore throws NullPointerException as soon as the RecyclerView asks for a count.
 */
class CatsAllAdapter(val mContext: Context, val list: ArrayList<ComCatsMainModel>?) : RecyclerView.Adapter<CatsAllAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.iranSansTextView)!!
        val imageIcon = itemView.findViewById<MenuIcons>(R.id.menuIcons)!!
        val base = itemView.findViewById<ConstraintLayout>(R.id.base)!!
    }

    /**
     * This shared field is rewritten on every create and bind. Each holder keeps the drawable it
     * was given at bind time, not this field.
     */
    lateinit var ovalShape: ShapeDrawable

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.com_main_inner_item, parent, false)
        ovalShape = ShapeDrawable(OvalShape())
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = list!![position].name
        // icon is read as a hexadecimal code point and shown as that single character. For
        // example, "41" becomes 65 and shows "A". A non-hex string throws NumberFormatException.
        holder.imageIcon.text = list[position].icon.toInt(16).toChar().toString()
        // color must be in a form Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        // Each bind gets its own drawable, so rebound holders keep their own colour.
        ovalShape = ShapeDrawable(OvalShape())
        ovalShape.paint.color = (Color.parseColor(list[position].color))
        holder.imageIcon.background = ovalShape
        holder.imageIcon.setTextColor(Color.WHITE)
        holder.imageIcon.textSize = 20f

        holder.base.setOnClickListener {
            // The branch is chosen by the exact runtime class of mContext. Any context that is not
            // AddAdActivity is cast to ClinicListActivity, and a different class throws
            // ClassCastException. In the AddAdActivity branch a null group throws on !!. In
            // ClinicListActivity a null group closes the dialog with this id and name, and a
            // non-null group resumes it with that group.
            if (mContext.javaClass == AddAdActivity().javaClass)
                (mContext as AddAdActivity).showSubCatDialog(list[position].group!!, list, list[position].id, list[position].name)

            else if (list[position].group == null)
                (mContext as ClinicListActivity).closeCatDialog(list[position].id, list[position].name)
            else
                (mContext as ClinicListActivity).resumeCatDialogFromList(list[position].group!!, list, list[position].id)
        }
    }


}
