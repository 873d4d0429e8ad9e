/*
 * Fetches the "more" menu items for the stored authentication method and the game-day state, and
 * publishes them as LiveData. getMoreMenuData runs on an IO coroutine tied to the view model,
 * picks a menu ID from BuildConfig and posts either the fetched list or an empty one.
 */
package com.lanmefen.superbowl.ui.more_menu

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alnovex.emkitmanager.EmkitMaster
import com.lanmefen.superbowl.BuildConfig
import com.lanmefen.superbowl.extensions.getMenuItems
import com.lanmefen.superbowl.models.ErrorResponse
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.models.SuccessResponse
import com.lanmefen.superbowl.utils.DataCache
import com.lanmefen.superbowl.utils.PreferenceHelper
import com.lanmefen.superbowl.utils.view_models.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MoreMenuViewModel : BaseViewModel() {

    internal val moreMenuListItems = MutableLiveData<List<MenuItem>>()

    fun getMoreMenuData(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val nflUser =
                "archtics" == PreferenceHelper.getAuthenticationMethod(context)

            val emkitManager = EmkitMaster.getInstance(context.applicationContext)
            // A stored method of "archtics" with a game-day value of true picks the game-day menu.
            // The same method with false, or with no value yet, picks the no-game-day menu. Any
            // other method picks the host menu.
            val menuId = if (nflUser) {
                if (DataCache.gameDaySubject.value == true) {
                    BuildConfig.MORE_GAME_DAY_MENU_ID
                } else {
                    BuildConfig.MORE_NO_GAME_DAY_MENU_ID
                }
            } else {
                BuildConfig.MORE_HOST_MENU_ID
            }

            // postValue is needed because this runs off the main thread. An error posts an empty
            // list so the adapter clears instead of keeping old items. Any other response type
            // posts nothing.
            when (val response = emkitManager.getMenuItems(menuId)) {
                is SuccessResponse -> {
                    moreMenuListItems.postValue(response.responseData)
                }
                is ErrorResponse -> {
                    moreMenuListItems.postValue(listOf())
                }
            }
        }
    }
}
