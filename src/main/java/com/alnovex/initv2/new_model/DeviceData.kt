/*
 * Describes the device for setDeviceInfo. At construction, client is fixed to Android and
 * osVersion is read from Build, while the other fields are internal vars left for code in the
 * module to fill. equals and hashCode work on field values, not identity.
 */
package com.alnovex.initv2.new_model

import android.os.Build

class DeviceData(deviceKey: String?){
    internal var deviceKey: String? = null
    internal var androidId: String? = null
    internal val client: String
    internal val osVersion: String?
    internal lateinit var model: String
    internal lateinit var carrierName: String
    internal var adId: String? = null
    internal var optIn: Boolean = false

    init {
        client = "Android"
        osVersion = Build.VERSION.RELEASE
        this.deviceKey = deviceKey
    }

    /**
     * client is not compared here.
     */
    override fun equals(other: Any?): Boolean {
        // Skipping client loses nothing, because the init block sets it to Android for every
        // instance.
        if (other !is DeviceData) return false
        if (optIn != other.optIn) return false
        if (osVersion != other.osVersion) return false
        if (model != other.model) return false
        if (carrierName != other.carrierName) return false
        if (deviceKey != other.deviceKey) return false
        if (androidId != other.androidId) return false
        if (adId != other.adId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = deviceKey?.hashCode() ?: 0
        result = 31 * result + client.hashCode()
        result = 31 * result + (androidId?.hashCode() ?: 0)
        result = 31 * result + (osVersion?.hashCode() ?: 0)
        result = 31 * result + model.hashCode()
        result = 31 * result + carrierName.hashCode()
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + optIn.hashCode()
        return result
    }
}
