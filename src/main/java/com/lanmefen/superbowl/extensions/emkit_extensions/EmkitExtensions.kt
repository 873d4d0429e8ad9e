/*
 * Adapts the venue menu SDK to this app's models. It flattens menu responses into MenuItem lists
 * and turns the callback-based menu fetch into a suspending call that yields a SuccessResponse or
 * ErrorResponse. Non-empty menus are also cached by id.
 */
package com.lanmefen.superbowl.extensions.emkit_extensions

import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.emvenue.holder.MenuListNotifier
import com.alnovex.emvenue.model.EmVenueMenuResponse
import com.alnovex.emvenue.model.EmVenueSubMenuList
import com.alnovex.initv2.model.UserCurrentPlaces
import com.lanmefen.superbowl.models.ErrorResponse
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.models.Response
import com.lanmefen.superbowl.models.SuccessResponse
import com.lanmefen.superbowl.utils.DataCache
import kotlinx.coroutines.suspendCancellableCoroutine

fun EmVenueMenuResponse.getMenuItems(): List<MenuItem> {
    // Only sub-menu entries become items; a null menu entry or null sub-menu list adds nothing.
    return menuList.orEmpty().flatMap { it?.subMenuList?.map { it.toLocalVenueMenuItem() } ?: listOf() }
}

fun EmVenueSubMenuList.toLocalVenueMenuItem(): MenuItem {
    return MenuItem(this)
}

suspend fun EmkitMaster.getMenuItems(menuId: Int): Response<List<MenuItem>> {
    return suspendCancellableCoroutine { continuation ->
        getMenuList(menuId.toString(), object: MenuListNotifier {
            override fun onMenuListSuccess(response: EmVenueMenuResponse?) {
                response?.let {
                    // A null or empty menu list skips caching, so an earlier cached entry for this
                    // id stays.
                    if (!it.menuList.isNullOrEmpty())
                        DataCache.menuDataCacheArray[menuId] = it.getMenuItems()
                }

                // Skips resuming once the coroutine is no longer active; a null response still
                // succeeds with an empty list.
                if (continuation.isActive) {
                    continuation.resume(
                        SuccessResponse(
                            responseData = response?.getMenuItems() ?: listOf()
                        )
                    ) { cause: Throwable ->
                        ErrorResponse<List<MenuItem>>(cause.message.orEmpty())
                    }
                }

            }

            override fun onMenuListFailure() {
                if (continuation.isActive) continuation.resume(ErrorResponse("Menu $menuId unavailable")) { ErrorResponse<List<MenuItem>>(it.message.orEmpty()) }
            }
        })
    }
}

fun UserCurrentPlaces.theSame(item: UserCurrentPlaces): Boolean {
    // A null name or id never matches, not even another null.
    return this.placeName != null && this.placeName == item.placeName && this.placeId != null && this.placeId == item.placeId
}
