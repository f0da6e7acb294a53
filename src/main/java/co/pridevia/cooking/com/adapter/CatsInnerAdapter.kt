/*
 * Lists the child categories of one category with the same circle-and-glyph rows as the top-level
 * list. A tap reports the child's id and name to the hosting activity so it can close its category
 * dialog. AddAdActivity gets the name as stored, while ClinicListActivity gets the first row's
 * name shortened first.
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
import co.pridevia.cooking.data.model.ComCatsChildModel

/**
 * list is non-nullable here, so getItemCount and binding need no null check, unlike the top-level
 * category adapter.
 */
class CatsInnerAdapter(val context: Context, val list: ArrayList<ComCatsChildModel>) : RecyclerView.Adapter<CatsInnerAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView = itemView.findViewById<TextView>(R.id.iranSansTextView)!!
        val imageIcon = itemView.findViewById<MenuIcons>(R.id.menuIcons)!!
        val base = itemView.findViewById<ConstraintLayout>(R.id.base)!!
    }

    /**
     * Rewritten on every create and bind, so only the drawable assigned to a holder matters, not
     * this field's current value.
     */
    lateinit var ovalShape: ShapeDrawable

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.com_main_inner_item, parent, false)
        ovalShape = ShapeDrawable(OvalShape())
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = list[position].name
        // The same hex code point rule as the top-level list applies: "41" gives 65 and shows "A",
        // and a non-hex icon throws NumberFormatException.
        holder.imageIcon.text = list[position].icon.toInt(16).toChar().toString()
        // Throws IllegalArgumentException unless color parses, e.g. "#RRGGBB".
        // Each bind gets its own drawable, so rebound holders keep their own colour.
        ovalShape = ShapeDrawable(OvalShape())
        ovalShape.paint.color = (Color.parseColor(list[position].color))
        holder.imageIcon.background = ovalShape
        holder.imageIcon.setTextColor(Color.WHITE)
        holder.imageIcon.textSize = 20f

        holder.base.setOnClickListener {
            // The exact-class check picks the activity, and any other context is cast to
            // ClinicListActivity, throwing ClassCastException if it is not one. For row 0 in
            // ClinicListActivity the name loses its first nine characters, so a 12-character name
            // keeps its last 3. A shorter name throws StringIndexOutOfBoundsException and a null
            // name throws NullPointerException.
            if (context.javaClass == AddAdActivity().javaClass)
                (context as AddAdActivity).closeCatDialog(list[position].id, list[position].name)

            else (context as ClinicListActivity).closeCatDialog(list[position].id,
                    if (position == 0) list[position].name!!.substring(9) else list[position].name)
        }
    }


}
