package com.alnovex.initv2.model

/**
 * Body of the venue's menu calls: the app user and the places where the user is.
 */
class MenuJsonData {
    var appUserId: String? = null
    var userCurrentPlaces: ArrayList<UserCurrentPlaces>? = null
}
