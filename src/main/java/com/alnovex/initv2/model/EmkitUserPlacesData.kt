package com.alnovex.initv2.model

/**
 * The user's current places, handed to the app when they change.
 */
class EmkitUserPlacesData {
    var userCurrentPlaces: ArrayList<UserCurrentPlaces>? = null
}
