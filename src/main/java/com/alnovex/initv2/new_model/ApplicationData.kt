/*
 * Returned by getApplicationInfo and nested in EmKitInit; only proximityServices is nullable, and
 * updateStatusInterval stays a String.
 */
package com.alnovex.initv2.new_model

data class ApplicationData(val sightingURL: String,
                           val beaconsURL: String,
                           val updateStatusInterval: String,
                           val proximityServices: ProximityServices?,
                           val findMyFriend: FindMyFriend
)
