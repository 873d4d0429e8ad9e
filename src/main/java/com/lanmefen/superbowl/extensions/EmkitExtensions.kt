/*
 * Wraps callback-based EmkitMaster calls for venue menus and inbox messages as suspend functions
 * that resume with a SuccessResponse or an ErrorResponse. It also turns menu responses into flat
 * lists of MenuItem. Each wrapper resumes only while the continuation is still active, so a
 * callback that arrives after cancellation is ignored. Fetching a menu by id also stores non-empty
 * results in DataCache.menuDataCacheArray, keyed by that id.
 */
package com.lanmefen.superbowl.extensions

import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.emvenue.holder.MenuListNotifier
import com.alnovex.emvenue.model.EmVenueMenuResponse
import com.alnovex.emvenue.model.EmVenueSubMenuList
import com.alnovex.initv2.holder.EmkitInboxNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.initv2.model.EmkitMessageObjectData
import com.lanmefen.superbowl.models.ErrorResponse
import com.lanmefen.superbowl.models.MenuItem
import com.lanmefen.superbowl.models.MessageModel
import com.lanmefen.superbowl.models.Response
import com.lanmefen.superbowl.models.SuccessResponse
import com.lanmefen.superbowl.utils.DataCache
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Flattens each menu's subMenuList into one list in order, and null menus or null sub-lists add
 * nothing. For example, menus with 2 and 3 entries plus a null menu give 5 items.
 */
fun EmVenueMenuResponse.getMenuItems(): List<MenuItem> {
    return this.menuList.orEmpty().flatMap {
        it?.subMenuList?.map { subList -> subList.toLocalVenueMenuItem() }.orEmpty()
    }
}

fun EmVenueSubMenuList.toLocalVenueMenuItem(): MenuItem {
    return MenuItem(this)
}

/**
 * The id goes to the SDK as a string. The cache is written only when the response holds at least
 * one menu, so an empty or null response leaves any earlier entry for this id untouched.
 */
suspend fun EmkitMaster.getMenuItems(menuId: Int) = suspendCancellableCoroutine<Response<List<MenuItem>>> { continuation ->
    this.getMenuList(menuId.toString(), object : MenuListNotifier {
        override fun onMenuListSuccess(response: EmVenueMenuResponse?) {
            response?.apply {
                if (!menuList.isNullOrEmpty()) {
                    DataCache.menuDataCacheArray.put(menuId, getMenuItems())
                }
            }
            // A null response still resumes as a success, with an empty list rather than an error.
            if (continuation.isActive) continuation.resume(SuccessResponse(response?.getMenuItems().orEmpty())) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

        override fun onMenuListFailure() {
            // The failure callback carries no detail, so the error text only names the menu id.
            if (continuation.isActive) continuation.resume(ErrorResponse("Menu $menuId unavailable")) { ErrorResponse<List<MenuItem>>(it.message.orEmpty()) }
        }

    })
}

suspend fun EmkitMaster.getMessages() = suspendCancellableCoroutine<Response<ArrayList<MessageModel>>> { continuation ->
    val defaultDate = "MM/dd/yyyy 00:00:00"
    val localDate = SimpleDateFormat(defaultDate, Locale.US).apply { timeZone = TimeZone.getDefault() }.format(
        Date()
    )
    // The notifier has four callbacks, and only the one carrying EmkitMessageObjectData yields
    // messages. The count and no-argument successes resume with an empty list.
    this.getMessageDetails(localDate, object: EmkitInboxNotifier {
        override fun success(count: Int) {
            if (continuation.isActive) continuation.resume(SuccessResponse(arrayListOf())) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

        override fun failure(error: EmkitErrorCode) {
            // The numeric typeCode of the error becomes the error message text.
            if (continuation.isActive) continuation.resume(ErrorResponse(error.typeCode.toString())) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

        override fun success(response: EmkitMessageObjectData) {
            if (continuation.isActive) {
                val data = arrayListOf<MessageModel>()
                // A null content list leaves data empty, so the result is still a success.
                response.content?.map { MessageModel(it, false) }?.apply { data.addAll(this) }
                continuation.resume(SuccessResponse(data)) {
                    ErrorResponse<Nothing>(it.message.orEmpty())
                }
            }
        }

        override fun success() {
            if (continuation.isActive) continuation.resume(SuccessResponse(arrayListOf())) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

    })
}

suspend fun EmkitMaster.removeMessage(message: MessageModel) = suspendCancellableCoroutine<Response<Boolean>> { continuation -> 
    this.deleteMessage(message.emkitMessageObject?.id?.toString() ?: "", object : EmkitInboxNotifier {
        override fun success(count: Int) {
            // Every success variant maps to true, whatever count is reported.
            if (continuation.isActive) continuation.resume(SuccessResponse(true)) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

        override fun failure(error: EmkitErrorCode) {
            if (continuation.isActive) continuation.resume(ErrorResponse(error.typeCode.toString())) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

        override fun success(response: EmkitMessageObjectData) {
            if (continuation.isActive) continuation.resume(SuccessResponse(true)) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

        override fun success() {
            if (continuation.isActive) continuation.resume(SuccessResponse(true)) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

    })
}

/**
 * Ids are passed as an array in list order. Any success callback marks the whole batch as removed,
 * and any failure marks the whole batch as failed.
 */
suspend fun EmkitMaster.removeMessages(selectedMessagesIds: ArrayList<String>) = suspendCancellableCoroutine<Response<Boolean>> { continuation ->
    this.deleteMessages(selectedMessagesIds.toTypedArray(), object : EmkitInboxNotifier {
        override fun success(count: Int) {
            if (continuation.isActive) continuation.resume(SuccessResponse(true)) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

        override fun failure(error: EmkitErrorCode) {
            if (continuation.isActive) continuation.resume(ErrorResponse(error.typeCode.toString())) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

        override fun success(response: EmkitMessageObjectData) {
            if (continuation.isActive) continuation.resume(SuccessResponse(true)) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

        override fun success() {
            if (continuation.isActive) continuation.resume(SuccessResponse(true)) {
                ErrorResponse<Nothing>(it.message.orEmpty())
            }
        }

    })
}
