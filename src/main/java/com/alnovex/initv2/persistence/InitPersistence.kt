/*
 * Lists the stored values the init flow relies on: user id, init and application data, ad id and
 * opt-in flag, sighting and beacon URLs, device info and the time init was received.
 * InitPersistenceManager implements it over shared preferences.
 */
package com.alnovex.initv2.persistence

import com.alnovex.initv2.new_model.ApplicationData
import com.alnovex.initv2.new_model.DeviceInfo
import com.alnovex.initv2.new_model.EmKitInit

/**
 * Interface for accessing, modifying or removing sensitive user data.
 */
interface InitPersistence {
    fun loadVzUserId(): String?
    fun deleteVzUserId()
    fun saveEmKitInitInfo(emKitInit: EmKitInit?)
    fun saveApplicationData(applicationData: ApplicationData?)
    fun loadApplicationData(): ApplicationData?
    fun loadAdId(): String?
    fun saveAdId(adId: String)
    fun loadAdOptIn(): Boolean
    fun saveAdOptIn(adOptIn: Boolean)
    fun loadSightingURL(): String?
    fun loadBeaconsURL(): String?
    fun loadDeviceInfo(): DeviceInfo?
    fun saveDeviceInfo(deviceInfo: DeviceInfo)
    fun saveInitReceivedTime(initReceivedTime: Long)
    fun loadInitReceivedTime(): Long?
}
