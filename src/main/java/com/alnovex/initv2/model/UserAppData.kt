package com.alnovex.initv2.model

/**
 * The app user that the server holds for an SDK user id.
 */
class UserAppData {
    var vzUserId: String? = null
    var appUserId: String? = null
    var userProfile: List<UserProfile>? = null
    var externalUserIds: Map<String, String>? = null
}
