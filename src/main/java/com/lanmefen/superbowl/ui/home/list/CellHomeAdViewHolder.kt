/*
 * Shows a home-list ad row; the click listener, set once at creation, reports the item currently
 * on the binding, which bind replaces whenever the holder is recycled.
 */
package com.lanmefen.superbowl.ui.home.list

import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.databinding.CellHomeAdBinding
import com.lanmefen.superbowl.models.MenuItem

class CellHomeAdViewHolder(var binding:CellHomeAdBinding, var onClick:((MenuItem)-> Unit)?):RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            onClick?.invoke(binding.item)
        }
    }

    fun bind(item:MenuItem) {
        binding.item = item

        // Forces the binding to update now, so the row shows the new item before it is drawn.
        binding.executePendingBindings()
    }
}
