/*
 * Feeds menu items to a RecyclerView with one header row in front of them, using layout resource
 * ids as view types. Position 0 becomes a header holder. Every other position becomes a regular
 * holder that receives the click callback and is bound to the item one index earlier. The data
 * list goes through AdapterDataRefreshDelegate and starts empty. An empty list yields no rows at
 * all, not even the header.
 */
package com.lanmefen.superbowl.ui.more_menu.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.databinding.CellMoreMenuHeaderBinding
import com.lanmefen.superbowl.databinding.CellMoreMenuRegularBinding
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.utils.delgates.AdapterDataRefreshDelegate

class MoreMenuAdapter(
        var onClick: ((menuItem: MenuItem) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: List<MenuItem> by AdapterDataRefreshDelegate(emptyList())

    //region# LIFECYCLES
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == R.layout.cell_more_menu_header) {
            val binding: CellMoreMenuHeaderBinding = CellMoreMenuHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            holder = CellMoreHeaderViewModel(binding)
        } else {
            val binding: CellMoreMenuRegularBinding = CellMoreMenuRegularBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The holder keeps the callback it was given at creation, so reassigning onClick later
            // only reaches holders created afterwards.
            holder = CellMoreMenuRegularViewHolder(binding, onClick)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position 0 is the header, so items are shifted by one
        if (holder is CellMoreMenuRegularViewHolder) {
            // Example: with three items, position 3 binds data[2], and position 0 never reaches
            // this call with a regular holder.
            holder.bind(data[position - 1])
        }
    }

    override fun getItemCount(): Int {
        return if (data.isEmpty()) {
            0
        } else {
            // Three items give four rows: the header plus the three items.
            data.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            R.layout.cell_more_menu_header
        } else {
            R.layout.cell_more_menu_regular
        }
    }
}
