/*
 * Loads the menu for the build's home menu id on the IO dispatcher, tags each item with its cell
 * type and posts the list to the LiveData the home fragment observes.
 */
package com.lanmefen.superbowl.ui.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alnovex.emkitmanager.EmkitMaster
import com.lanmefen.superbowl.BuildConfig
import com.lanmefen.superbowl.extensions.emkit_extensions.getMenuItems
import com.lanmefen.superbowl.models.ListItemType
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.models.SuccessResponse
import com.lanmefen.superbowl.utils.view_models.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel : BaseViewModel() {

    internal val homeMenuListItems = MutableLiveData<List<MenuItem>>()

    /**
     * The home menu; an item whose key names a cell type (HEADER, ADS) gets that cell, the others
     * are regular cells.
     */
    fun getHomeMenuData(context: Context) {
        // Off the main thread, hence postValue below rather than setting the value directly.
        viewModelScope.launch(Dispatchers.IO) {
            val response = EmkitMaster.getInstance(context.applicationContext).getMenuItems(BuildConfig.HOME_MENU_ID)
            // A response other than SuccessResponse posts an empty list. Keys match cell types
            // ignoring case: "header" gives HEADER, a null or unknown key gives REGULAR.
            homeMenuListItems.postValue((response as? SuccessResponse)?.responseData.orEmpty().onEach { item ->
                item.listItemType = ListItemType.values().find { it.name.equals(item.key, true) } ?: ListItemType.REGULAR
            })
        }
    }
}
