/*
 * Collects device identifiers for the init flow and looks up the Google Advertising ID. A single
 * DeviceData object gets the Android ID, model and carrier name at construction. It later receives
 * the device key, ad ID and opt-in flag from loadDeviceAdInfo. The getters read this same object,
 * so those later values show up only after loadDeviceAdInfo and its background work have run.
 */
package com.alnovex.initv2.core

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.alnovex.initv2.EmkitInstance
import com.alnovex.initv2.new_model.DeviceData
import com.alnovex.initv2.persistence.DevicePersistence

class DeviceManager(
    private val context: Context,
    private val persistence: DevicePersistence
) : DeviceCore {
    private val deviceData: DeviceData = DeviceData(EmkitInstance.getInstance(context).deviceId)

    init {
        deviceData.androidId = persistence.getAndroidId(context)
        deviceData.model = persistence.getDeviceModel()
        deviceData.carrierName = persistence.getCarrierName(context)
    }

    override fun getDeviceKey(): String? {
        return deviceData.deviceKey
    }

    override fun getAndroidId(): String? {
        return deviceData.androidId
    }

    override fun getDeviceModel(): String? {
        return deviceData.model
    }

    override fun getCarrierName(): String? {
        return deviceData.carrierName
    }

    override fun loadDeviceAdInfo(listener: DeviceInfoListener) {
        // The persisted device ID is used only when no key is set yet; a non-empty key is kept.
        if (deviceData.deviceKey.isNullOrEmpty()) {
            deviceData.deviceKey = persistence.deviceId
        }
        // Get Google Advertising Id
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            // The Advertising ID lookup blocks, so it runs on a new thread. In this branch the
            // listener is called on that thread, while the else branch calls it on the caller's
            // thread.
            Thread(object : Runnable {
                override fun run() {
                    try {
                        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                        adInfo?.let {
                            deviceData.adId = it.id
                            deviceData.optIn = !it.isLimitAdTrackingEnabled
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // adId is not cleared before the lookup, so a failed or throwing lookup still
                    // reports success with an ID from an earlier call on this instance.
                    if (deviceData.adId.isNullOrEmpty()) {
                        // Error has occurred
                        listener.onFailure("Couldn't find the Google Advertising Id")
                    } else {
                        listener.onSuccess(deviceData)
                        // Save the ad id and opt in
                        persistence.saveAdId(deviceData.adId)
                        persistence.saveAdOptIn(deviceData.optIn)
                    }
                }
            }).start()
        } else {
            // Error has occurred
            listener.onFailure("Google Play Services are not available")
        }
    }
}
