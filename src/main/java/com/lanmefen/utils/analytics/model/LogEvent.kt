package com.lanmefen.utils.analytics.model

/**
 * One analytics event as the Cards domain's log service takes it.
 */
class LogEvent {
    var emp2UserId: String? = null
    var sessionId: String? = null
    var screenReference: String? = null
    var eventCategory: String? = null
    var eventType: String? = null
    var eventValue: String? = null
}
