/*
 * Holds one action a POI offers, with fields mapped from JSON by Gson, and orders actions by
 * ordinal.
 */
package com.alnovex.mapsmanager.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * POI Action object
 */
class MapPoiAction : Serializable, Comparable<MapPoiAction> {
    @SerializedName("action_name")
    var actionName: String? = null

    @SerializedName("custom_icon_url")
    var customIconUrl: String? = null

    @SerializedName("custom_url")
    var customUrl: String? = null

    var ordinal: Int = 0

    var type: String? = null

    /**
     * Returns a negative, zero or positive value, so sorting puts lower ordinals first.
     */
    override fun compareTo(other: MapPoiAction): Int {
        return this.ordinal - other.ordinal
    }
}
