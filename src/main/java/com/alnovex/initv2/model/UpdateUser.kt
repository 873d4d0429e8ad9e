package com.alnovex.initv2.model

/**
 * The user details that EmkitInitMaster.getUserDetails hands on (as JSON): the profile properties.
 */
class UpdateUser {
    var userProfile: List<UserProfile>? = null
}
