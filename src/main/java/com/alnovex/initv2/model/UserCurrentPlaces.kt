package com.alnovex.initv2.model

/**
 * A place where the user is now, as the proximity module sights it.
 */
class UserCurrentPlaces {
    var placeId: String? = null
    var placeName: String? = null
}
