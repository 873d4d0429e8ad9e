package com.alnovex.initv2.core

/**
 * The device's own data: the push key, Android id, model and carrier, and the advertising id
 * that loadDeviceAdInfo looks up.
 */
interface DeviceCore {

    fun getDeviceKey(): String?

    fun getAndroidId(): String?

    fun getDeviceModel(): String?

    fun getCarrierName(): String?

    fun loadDeviceAdInfo(listener: DeviceInfoListener)
}
