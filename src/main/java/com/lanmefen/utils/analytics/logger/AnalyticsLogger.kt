package com.lanmefen.utils.analytics.logger

import android.app.Activity
import com.lanmefen.utils.analytics.model.LogEvent

/**
 * A destination of analytics events and screen views.
 */
interface AnalyticsLogger {
    fun logEvent(logEvent: LogEvent)
    fun logScreen(activity: Activity, screenName: String)
}
