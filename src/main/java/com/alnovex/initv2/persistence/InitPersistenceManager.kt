/*
 * Keeps init results in the "emkit_info" preferences file. saveEmKitInitInfo stores the user id
 * and passes the application part to saveApplicationData. That method records a save time, the
 * sighting and beacon URLs and a Gson JSON copy. loadApplicationData returns the copy only while
 * it is under 24 hours old. Device info is stored as Gson JSON as well. The ad keys and file name
 * match DevicePersistenceManager, so both classes share those values.
 */
package com.alnovex.initv2.persistence

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.alnovex.initv2.new_model.ApplicationData
import com.alnovex.initv2.new_model.DeviceInfo
import com.alnovex.initv2.new_model.EmKitInit
import java.util.Calendar

/**
 * This class manages any data that should be persisted on the device.
 */
internal class InitPersistenceManager(context: Context) : InitPersistence {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(EM_KIT_SHARED_PREFS, Context.MODE_PRIVATE)
    override fun loadVzUserId(): String? {
        return sharedPreferences.getString(EM_KIT_USER_ID_PREF, null)
    }

    /**
     * Putting null for a key removes it from SharedPreferences, so loadVzUserId returns null
     * afterwards.
     */
    override fun deleteVzUserId() {
        val editor = sharedPreferences.edit()
        editor.putString(EM_KIT_USER_ID_PREF, null)
        editor.apply()
    }

    override fun saveEmKitInitInfo(emKitInit: EmKitInit?) {
        val editor = sharedPreferences.edit()
        val initData: ApplicationData? = emKitInit?.application
        // A null emKitInit or vzUserId removes the stored user id. This edit is applied on its own
        // before the application data is written.
        editor.putString(EM_KIT_USER_ID_PREF, emKitInit?.vzUserId)
        editor.apply()
        saveApplicationData(initData)
    }

    override fun saveApplicationData(applicationData: ApplicationData?) {
        val editor = sharedPreferences.edit()
        // With null data nothing changes, so earlier URLs, JSON and timestamp stay until they age
        // out.
        if (applicationData != null) {
            val cal = Calendar.getInstance()
            editor.putLong(EM_KIT_INIT_APP_SAVED_AT_PREF, cal.timeInMillis)
            editor.putString(EM_KIT_URL_SIGHTING_PREF, applicationData.sightingURL)
            editor.putString(EM_KIT_URL_BEACON_PREF, applicationData.beaconsURL)
            val json = Gson().toJson(applicationData)
            editor.putString(EM_KIT_INIT_DATA_PREF, json)
        }
        editor.apply()
    }

    override fun loadApplicationData(): ApplicationData? {
        // With no timestamp saved this is 0, so the age equals the whole epoch time and the check
        // below fails.
        val dataSavedAt = sharedPreferences.getLong(EM_KIT_INIT_APP_SAVED_AT_PREF, 0)
        val cal = Calendar.getInstance()
        // The window is 86,400,000 ms. Data saved 3 hours ago (10,800,000 ms) is returned, and
        // data saved 25 hours ago gives null. A clock moved back before the save time gives a
        // negative age, which also passes.
        if ((cal.timeInMillis - dataSavedAt) < (24 * 60 * 60 * 1000)) {
            val initData = sharedPreferences.getString(EM_KIT_INIT_DATA_PREF, null)
            return initData?.let { Gson().fromJson(it, ApplicationData::class.java) }
        }
        return null
    }

    override fun loadAdId(): String? {
        return sharedPreferences.getString(EM_KIT_AD_ID, null)
    }

    override fun saveAdId(adId: String) {
        val editor = sharedPreferences.edit()
        editor.putString(EM_KIT_AD_ID, adId)
        editor.apply()
    }

    override fun loadAdOptIn(): Boolean {
        return sharedPreferences.getBoolean(EM_KIT_AD_ID_OPT_IN, false)
    }

    override fun saveAdOptIn(adOptIn: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(EM_KIT_AD_ID_OPT_IN, adOptIn)
        editor.apply()
    }

    /**
     * Unlike loadApplicationData, the URLs are returned however old they are.
     */
    override fun loadSightingURL(): String? {
        return sharedPreferences.getString(EM_KIT_URL_SIGHTING_PREF, null)
    }

    override fun loadBeaconsURL(): String? {
        return sharedPreferences.getString(EM_KIT_URL_BEACON_PREF, null)
    }

    override fun loadDeviceInfo(): DeviceInfo? {
        val deviceData = sharedPreferences.getString(EM_KIT_DEVICE_DATA_PREF, null)
        // An empty string is treated the same as nothing saved.
        return if (!deviceData.isNullOrEmpty()) {
            Gson().fromJson(deviceData, DeviceInfo::class.java)
        } else {
            null
        }
    }

    override fun saveDeviceInfo(deviceInfo: DeviceInfo) {
        val editor = sharedPreferences.edit()
        editor.putString(EM_KIT_DEVICE_DATA_PREF, Gson().toJson(deviceInfo))
        editor.apply()
    }

    override fun saveInitReceivedTime(initReceivedTime: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(EM_KIT_INIT_RECEIVED_TIME, initReceivedTime)
        editor.apply()
    }

    override fun loadInitReceivedTime(): Long? {
        // Returns 0, not null, when no time has been saved.
        return sharedPreferences.getLong(EM_KIT_INIT_RECEIVED_TIME, 0)
    }

    companion object {
        private const val EM_KIT_SHARED_PREFS = "emkit_info"
        private const val EM_KIT_USER_ID_PREF = "emp2UserId"
        private const val EM_KIT_URL_SIGHTING_PREF = "sightingURL"
        private const val EM_KIT_URL_BEACON_PREF = "beaconsURL"
        private const val EM_KIT_INIT_DATA_PREF = "emkit_init_details"
        private const val EM_KIT_INIT_APP_SAVED_AT_PREF = "em_kit_app_data_saved_time"
        private const val EM_KIT_INIT_RECEIVED_TIME = "initReceivedTime"
        private const val EM_KIT_DEVICE_DATA_PREF = "em_kit_device_data"
        private const val EM_KIT_AD_ID = "advertisingId"
        private const val EM_KIT_AD_ID_OPT_IN = "advertisingIdOptIn"
    }
}
