/*
 * Shows the saved favourites in a vertical list, with a no-item label when the favourite id list
 * from Options is empty. onCreateView only finds views and sets the layout manager. onResume
 * rebuilds the adapter from Options every time, so the list follows changes to the stored
 * favourites.
 */
package co.pridevia.cooking.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.pridevia.cooking.Options
import co.pridevia.cooking.R
import co.pridevia.cooking.adapter.FavsAdapter

class FragmentFavs : Fragment() {

    private lateinit var tvNoItem:TextView
    private lateinit var rv:RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view= inflater.inflate(R.layout.fragment_favs, container, false)
        rv=view.findViewById(R.id.rv_favs)
        tvNoItem=view.findViewById(R.id.tv_favs_noItem)

        // This only shows the label. Hiding it is left to onResume, which runs afterwards.
        if (Options.getFavIdList().isEmpty())
                onNoItem()

        rv.layoutManager=LinearLayoutManager(activity,RecyclerView.VERTICAL,false)

        return view
    }

    override fun onResume() {
        super.onResume()

        if (Options.getFavIdList().isEmpty())
            onNoItem()
        else tvNoItem.visibility = View.GONE
        // Ids, titles and dates are passed as separate lists, read again on each resume.
        rv.adapter= FavsAdapter(this,Options.getFavIdList(),Options.getFavTitleList(),Options.getFavDateList(), Options.getFontSize())
    }

    fun onNoItem(){
        tvNoItem.visibility=View.VISIBLE
    }

}
