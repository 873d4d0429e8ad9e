/*
 * Maps each TrackerEvents value field by field onto a LogEvent and passes it to
 * VzAnalyticsManager.
 */
package com.lanmefen.superbowl.utils.analytics

import com.lanmefen.utils.analytics.VzAnalyticsManager
import com.lanmefen.utils.analytics.model.LogEvent

/**
 * The type Tracker.
 */
object Tracker {

    /**
     * Track.
     *
     * @param event the event
     */
    fun track(event: TrackerEvents) {

        val trackEvent = LogEvent()
        trackEvent.eventCategory = event.category
        trackEvent.eventType = event.action
        // Labels longer than 100 characters are cut to their first 100.
        trackEvent.eventValue = event.label.take(100)
        trackEvent.screenReference = event.screenName
        VzAnalyticsManager.logEvent(trackEvent)

    }
}
