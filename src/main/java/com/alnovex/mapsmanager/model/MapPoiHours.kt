/*
 * Holds a POI's opening hours as mapped from JSON by Gson: free text, opening periods, scheduled
 * exceptions and lines of text per weekday.
 */
package com.alnovex.mapsmanager.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * POI Hours object
 */
class MapPoiHours : Serializable {
    @SerializedName("free_text")
    var freeText: String? = null

    /**
     * The lists start empty rather than null when the object is built with its no-arg constructor.
     */
    var periods: List<OpeningDay> = ArrayList()

    @SerializedName("scheduled_exceptions")
    var scheduleExceptions: List<ScheduleException> = ArrayList()

    @SerializedName("weekday_text")
    var weekDayText: List<String> = ArrayList()
}
