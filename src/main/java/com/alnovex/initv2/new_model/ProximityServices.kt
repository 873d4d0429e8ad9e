package com.alnovex.initv2.new_model

/**
 * Which proximity services the app's config turns on; gimbalBle "1" starts the beacon routine.
 */
data class ProximityServices(val gimbalBle: String?)
