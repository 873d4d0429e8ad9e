/*
 * Sends analytics events to the domain returned for the cards module and ignores screen views. The
 * network client is built once per instance in init and reused by every logEvent call, which only
 * enqueues the request with an empty listener.
 */
package com.lanmefen.utils.analytics.logger

import android.app.Activity
import com.lanmefen.utils.analytics.model.LogEvent
import com.lanmefen.utils.analytics.network.AnalyticsApiInterface
import com.lanmefen.utils.network.NetworkListener
import com.lanmefen.utils.network.NetworkManager
import com.lanmefen.utils.network.endpoints.EndPoints
import com.lanmefen.utils.network.endpoints.VzModuleType

class EmCardsLogger : AnalyticsLogger {

    private var networkClient: AnalyticsApiInterface

    init {
        val manager = NetworkManager(AnalyticsApiInterface::class.java, "Utils/6.0.0")
        // A trailing slash is appended to the module domain before it becomes the base URL.
        manager.setBaseUrl(EndPoints.getDomainFor(VzModuleType.CARDS) + "/")
        networkClient = manager.client as AnalyticsApiInterface
    }

    override fun logEvent(logEvent: LogEvent) {
        // The response of the logging call is not used
        networkClient.getLogEvent(logEvent).enqueue(object : NetworkListener<Any> {})
    }

    override fun logScreen(activity: Activity, screenName: String) {
        // Don't track screen views on Cards
    }
}
