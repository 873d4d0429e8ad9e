/*
 * Keeps one wallpaper cell's binding. bind stores the item in it, and a long press passes the last
 * bound item to the optional listener.
 */
package com.lanmefen.superbowl.ui.wallpapers.list

import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.databinding.CellWallpaperBinding
import com.lanmefen.superbowl.models.MenuItem

class CellWallpapersViewHolder(val binding: CellWallpaperBinding, longPressClickListener: ((MenuItem) -> Unit)?) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnLongClickListener {
            longPressClickListener?.invoke(binding.item)
            // Returning true consumes the long press, even when no listener was given.
            return@setOnLongClickListener true
        }
    }

    fun bind(menuItem: MenuItem) {
        binding.item = menuItem
        binding.executePendingBindings()
    }
}
