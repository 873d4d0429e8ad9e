/*
 * Shows a regular home-list row; clicks report the item the binding holds when tapped, not the one
 * it held when the listener was attached.
 */
package com.lanmefen.superbowl.ui.home.list

import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.databinding.CellHomeRegularBinding
import com.lanmefen.superbowl.models.MenuItem

class CellRegularHomeViewHolder(var binding:CellHomeRegularBinding, var onClick:((MenuItem)-> Unit)?):RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            // Reading binding.item here, rather than capturing the item, keeps clicks correct
            // after rebinding.
            onClick?.invoke(binding.item)
        }
    }

    fun bind(item:MenuItem) {
        binding.item = item

        binding.executePendingBindings()
    }
}
