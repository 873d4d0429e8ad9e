package com.lanmefen.superbowl.ui.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.emvenue.holder.MenuListNotifier
import com.alnovex.emvenue.model.EmVenueMenuResponse
import com.lanmefen.superbowl.extensions.getMenuItems
import com.lanmefen.superbowl.models.ListItemType
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.utils.view_models.BaseViewModel

class HomeViewModel : BaseViewModel() {

    internal val homeMenuListItems = MutableLiveData<List<MenuItem>>()

    /**
     * The venue's menu; an item whose key names a cell type (HEADER, ADS) gets that cell, the
     * others are regular cells.
     */
    fun getHomeMenuData(context: Context) {
        EmkitMaster.getInstance(context.applicationContext).getMenuList(object : MenuListNotifier {
            override fun onMenuListSuccess(response: EmVenueMenuResponse?) {
                homeMenuListItems.postValue(response?.getMenuItems().orEmpty().onEach { item ->
                    item.listItemType = ListItemType.values().find { it.name.equals(item.key, true) } ?: ListItemType.REGULAR
                })
            }

            override fun onMenuListFailure() {
                homeMenuListItems.postValue(listOf())
            }
        })
    }
}
