package com.alnovex.initv2.model

/**
 * A notification category that the user turns on or off.
 */
class NotificationCategory(var categoryName: String?, var enabled: Boolean)
