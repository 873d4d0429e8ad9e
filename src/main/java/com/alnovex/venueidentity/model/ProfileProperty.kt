package com.alnovex.venueidentity.model

/**
 * One property of the user's profile, e.g. ("FirstName", "Ada").
 */
class ProfileProperty(var propertyName: String?, var propertyValue: String?)
