package com.alnovex.initv2.model

/**
 * One inbox message. The app marks it read (readStatus) and reads it back as isReadStatus.
 */
class EmkitMessageObject {
    var id: Int? = null
    var title: String? = null
    var message: String? = null
    var publishedTime: String? = null
    var type: String? = null
    var deeplinkUrl: String? = null
    var instantPushId: Int? = null
    var readStatus: Boolean = false
    val isReadStatus: Boolean
        get() = readStatus
}
