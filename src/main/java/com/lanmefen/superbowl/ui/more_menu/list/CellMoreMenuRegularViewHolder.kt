/*
 * Shows one menu item in a regular more-menu cell through data binding, and reports a tap anywhere
 * on the cell to the optional callback.
 */
package com.lanmefen.superbowl.ui.more_menu.list

import androidx.recyclerview.widget.RecyclerView

import com.lanmefen.superbowl.databinding.CellMoreMenuRegularBinding
import com.lanmefen.superbowl.models.MenuItem

class CellMoreMenuRegularViewHolder(val binding: CellMoreMenuRegularBinding,
                                    var onClick: ((menuItem: MenuItem) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener {
            // The item is read from the binding when the tap happens, so a recycled holder reports
            // whatever bind last set.
            onClick?.invoke(binding.item)
        }
    }

    fun bind(menuItem: MenuItem) {
        binding.item = menuItem
        // Applies the new item right away, so a recycled cell doesn't briefly show the previous
        // one.
        binding.executePendingBindings()
    }
}
