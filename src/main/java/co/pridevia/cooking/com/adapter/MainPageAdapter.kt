/*
 * Shows ComCatsMainModel rows with MainPageInnerAdapter's holder, layout and bind, so both
 * category lists look alike; only the tap differs, choosing between MainActivity's subcategory
 * dialog and a direct launch of ClinicListActivity.
 */
package co.pridevia.cooking.com.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.R
import co.pridevia.cooking.com.adapter.MainPageInnerAdapter.ViewHolder
import co.pridevia.cooking.com.mvp.list.ClinicListActivity
import co.pridevia.cooking.data.model.ComCatsMainModel
import co.pridevia.cooking.ui.main.MainActivity

/**
 * The business categories on the business tab. A tap shows the category's subcategories in
 * MainActivity's dialog, or, when it has none, opens its business list directly.
 */
class MainPageAdapter(val activity: FragmentActivity, val list: ArrayList<ComCatsMainModel>) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.com_main_inner_item, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        MainPageInnerAdapter.bind(holder, list[position])
        holder.base.setOnClickListener {
            val group = list[position].group
            // A null or empty group opens the list with the category's "ID" and "NAME", which
            // ClinicListPresenterImp.onCreate reads with getStringExtra; any other group needs the
            // host to be a MainActivity, since the cast throws ClassCastException otherwise.
            if (group.isNullOrEmpty())
                activity.startActivity(Intent(activity, ClinicListActivity::class.java)
                        .putExtra("ID", list[position].id)
                        .putExtra("NAME", list[position].name))
            else (activity as MainActivity).showCatDialog(group)
        }
    }
}
