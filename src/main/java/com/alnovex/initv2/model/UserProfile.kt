package com.alnovex.initv2.model

/**
 * One property of the app user's profile, as the server stores it.
 */
class UserProfile(var propertyName: String?, var propertyValue: String?)
