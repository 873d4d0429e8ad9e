/*
 * Retrofit declaration that posts one LogEvent as the body to v3/LogEventService, relative to the
 * client's base URL.
 */
package com.lanmefen.utils.analytics.network

import com.lanmefen.utils.analytics.model.LogEvent
import com.lanmefen.utils.network.NetworkRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface AnalyticsApiInterface {
    @POST("v3/LogEventService")
    fun getLogEvent(@Body logEvent: LogEvent): NetworkRequest<Any>
}
