package com.alnovex.initv2.model

/**
 * A notification category as stored for the user.
 */
class NotificationCategoryObject {
    var categoryName: String? = null
    var isEnabled: Boolean? = null
}
