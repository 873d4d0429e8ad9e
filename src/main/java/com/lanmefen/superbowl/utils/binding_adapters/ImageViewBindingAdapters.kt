package com.lanmefen.superbowl.utils.binding_adapters

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.lanmefen.superbowl.models.MenuItem

/**
 * The type Image view binding adapters.
 */
object ImageViewBindingAdapters {

    /**
     * Load menu image binding.
     *
     * @param imageView the image view
     * @param menuItem  the menu item
     */
    @JvmStatic
    @BindingAdapter("menu_item")
    fun loadMenuImage(imageView: ImageView, menuItem: MenuItem) {
        val icon2XUrl = menuItem.icon2XUrl
        // Prefers the 2x icon and falls back to the plain icon URL when the 2x one is null or
        // empty.
        val iconUrl = if (icon2XUrl.isNullOrEmpty()) menuItem.iconUrl else menuItem.icon2XUrl
        // With neither URL set, the view keeps whatever image it already shows.
        if (iconUrl.isNullOrEmpty()) return
        Glide.with(imageView)
                .load(iconUrl)
                .into(imageView)
    }
}
