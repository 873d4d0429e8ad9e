/*
 * Shows the home menu as a RecyclerView with three row kinds picked from each MenuItem's
 * listItemType. getItemViewType turns the type into a layout id, onCreateViewHolder inflates the
 * holder for that id, and onBindViewHolder hands data[position] to it. Every holder gets the same
 * onClick callback, and the rows always reflect the current data list.
 */
package com.lanmefen.superbowl.ui.home.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.databinding.CellHomeAdBinding
import com.lanmefen.superbowl.databinding.CellHomeHeaderBinding
import com.lanmefen.superbowl.databinding.CellHomeRegularBinding
import com.lanmefen.superbowl.models.ListItemType
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.utils.delgates.AdapterDataRefreshDelegate

class HomeListAdapter(var onClick:((MenuItem)-> Unit)? = null):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns zero and no rows show until a list is assigned.
     */
    var data:List<MenuItem> by AdapterDataRefreshDelegate(listOf())

    // The layout resource id doubles as the view type
    override fun getItemViewType(position: Int): Int {
        // Any listItemType other than HEADER or ADS falls back to the regular layout.
        return when (data.get(position).listItemType) {
            ListItemType.HEADER-> R.layout.cell_home_header
            ListItemType.ADS -> R.layout.cell_home_ad
            else -> R.layout.cell_home_regular
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       // Must match the ids from getItemViewType; an unknown id also gets the regular holder.
       return when(viewType) {
           R.layout.cell_home_ad-> {
               // onClick is read when the holder is created, so reassigning the adapter's onClick
               // later reaches only holders created afterwards.
               CellHomeAdViewHolder(CellHomeAdBinding.inflate(LayoutInflater.from(parent.context),parent,false),onClick)
           }
           R.layout.cell_home_header-> {
               CellHeaderHomeViewHolder(CellHomeHeaderBinding.inflate(LayoutInflater.from(parent.context),parent,false),onClick)
           }
           else -> {
               CellRegularHomeViewHolder(CellHomeRegularBinding.inflate(LayoutInflater.from(parent.context),parent,false),onClick)
           }
       }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Each holder class has its own bind, so the holder is smart-cast first; a holder of any
        // other type is left unbound.
        when(holder) {
            is CellHeaderHomeViewHolder-> {
                holder.bind(data[position])
            }
            is CellRegularHomeViewHolder-> {
                holder.bind(data[position])
            }
            is CellHomeAdViewHolder-> {
                holder.bind(data[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
