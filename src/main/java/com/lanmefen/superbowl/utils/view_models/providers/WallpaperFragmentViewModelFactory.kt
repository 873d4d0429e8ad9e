package com.lanmefen.superbowl.utils.view_models.providers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanmefen.superbowl.ui.wallpapers.WallpapersFragmentViewMode

/**
 * Creates the wallpapers view model for the device's form factor.
 */
class WallpaperFragmentViewModelFactory(private val isTablet: Boolean) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = WallpapersFragmentViewMode(isTablet) as T
}
