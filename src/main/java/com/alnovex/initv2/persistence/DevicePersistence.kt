package com.alnovex.initv2.persistence

import android.content.Context

/**
 * Stored and read-off values of the device: the push key (device id), the Android id, model,
 * carrier and the advertising id with its opt-in.
 */
interface DevicePersistence {
    val deviceId: String?
    fun getAndroidId(context: Context): String?
    fun getDeviceModel(): String
    fun getCarrierName(context: Context): String
    fun loadAdId(): String?
    fun saveAdId(adId: String?)
    fun loadAdOptIn(): Boolean
    fun saveAdOptIn(adOptIn: Boolean)
}
