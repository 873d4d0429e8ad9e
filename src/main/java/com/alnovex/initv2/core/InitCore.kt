/*
 * Defines the operations callers use for initialization: the stored user ID, init time, ad ID and
 * opt-in, user profile updates, logout, application info, service URLs and device info upload.
 * Results of network calls come back through the listeners passed in, and each listener parameter
 * may be null.
 */
package com.alnovex.initv2.core

import com.alnovex.initv2.holder.EmkitUpdateUserNotifier

interface InitCore {

    val vzUserId: String?

    fun clearVzUserId()

    val initReceivedTime: Long?

    val adId: String?

    fun setAdId(adId: String)

    val adOptIn: Boolean

    fun setAdOptIn(adOptIn: Boolean)

    fun updateUserInfo(
        appUserId: String?,
        profileProperties: Map<String, String>?,
        externalIds: Map<String, String>?,
        notifier: EmkitUpdateUserNotifier?
    )

    fun updateUserInfo(
        appUserId: String?,
        profileProperties: Map<String, String>?,
        externalIds: Map<String, String>?,
        extraDataMap: Map<String, String>?,
        notifier: EmkitUpdateUserNotifier?
    )

    fun emKitUserLogOut(emKitSignOutListener: SignOutListener?)

    fun initEmKit(identityGuid: String?, emKitInitListener: EmKitInitListener?)

    fun getApplicationInfo(applicationDataListener: ApplicationDataListener?)

    val sightingURL: String?

    val beaconsURL: String?

    fun sendDeviceInfo(deviceInfoListener: DeviceInfoListener?)
}
