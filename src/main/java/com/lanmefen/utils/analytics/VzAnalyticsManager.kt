package com.lanmefen.utils.analytics

import android.app.Activity
import android.content.Context
import com.lanmefen.utils.analytics.logger.AnalyticsLogger
import com.lanmefen.utils.analytics.logger.EmCardsLogger
import com.lanmefen.utils.analytics.model.LogEvent

/**
 * Hands analytics events to the loggers. The SDK's own events (the Fwk calls) always go to the
 * Cards log service; the app's events go there too once the app has enabled analytics with
 * enableFireBase (Firebase Analytics itself is not part of this build).
 */
object VzAnalyticsManager {

    private val frameworkLoggers: List<AnalyticsLogger> by lazy { listOf<AnalyticsLogger>(EmCardsLogger()) }
    private var appLoggingEnabled = false

    /**
     * Firebase Analytics is not in this build: enabling it lets the app's events go to the Cards log
     * service instead.
     */
    @JvmStatic
    fun enableFireBase(context: Context) {
        appLoggingEnabled = true
    }

    @JvmStatic
    fun logEvent(logEvent: LogEvent) {
        if (appLoggingEnabled) {
            frameworkLoggers.forEach { it.logEvent(logEvent) }
        }
    }

    @JvmStatic
    fun logEventFwk(logEvent: LogEvent) {
        frameworkLoggers.forEach { it.logEvent(logEvent) }
    }

    @JvmStatic
    fun logScreenFwk(activity: Activity, screenName: String?) {
        // The maps log the screen of a location whose name may not be known yet: nothing to log.
        if (screenName == null) return
        frameworkLoggers.forEach { it.logScreen(activity, screenName) }
    }
}
