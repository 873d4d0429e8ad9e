/*
 * Feeds a list of MenuItem values into wallpaper cells. Each view holder receives the adapter's
 * optional long-press listener when it is created, and binding hands it the item at its position.
 */
package com.lanmefen.superbowl.ui.wallpapers.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.databinding.CellWallpaperBinding
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.utils.delgates.AdapterDataRefreshDelegate

class WallpapersListAdapter(private val longPressClickListener: ((MenuItem) -> Unit)?) : RecyclerView.Adapter<CellWallpapersViewHolder>() {

    /**
     * The list starts empty, so getItemCount returns 0 until a list is assigned through
     * AdapterDataRefreshDelegate.
     */
    var data:List<MenuItem> by AdapterDataRefreshDelegate(listOf())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellWallpapersViewHolder {
        val binding = CellWallpaperBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return CellWallpapersViewHolder(binding, longPressClickListener)
    }

    override fun onBindViewHolder(holder: CellWallpapersViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
