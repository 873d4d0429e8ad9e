package com.lanmefen.utils

import android.os.Looper
import com.lanmefen.utils.analytics.VzAnalyticsManager
import com.lanmefen.utils.analytics.model.LogEvent
import com.lanmefen.utils.analytics.network.AnalyticsApiInterface
import com.lanmefen.utils.network.NetworkListener
import com.lanmefen.utils.network.NetworkManager
import com.lanmefen.utils.network.NetworkResponse
import com.lanmefen.utils.network.endpoints.EndPoints
import com.lanmefen.utils.network.endpoints.VzModuleType
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /**
     * Lazily started once per JVM and shared, so logEvents can hold earlier tests' events; the
     * checks match on event types used only once.
     */
    private val server = StandIn.server

    @Before
    fun startProviders() = StandIn.startProviders()

    private fun event(category: String?, type: String?) = LogEvent().apply {
        emp2UserId = "user-1"
        eventCategory = category
        eventType = type
        eventValue = "value"
    }

    @Test
    fun endPointsAnswerTheConfiguredDomainOfEachModule() {
        val port = RuntimeEnvironment.getApplication().resources.getInteger(R.integer.stand_in_server_port)
        for (type in VzModuleType.values()) {
            // Each module type resolves to the same local address, its port read from the resource
            // the server was started on.
            assertEquals("http://127.0.0.1:$port", EndPoints.getDomainFor(type))
        }
    }

    @Test
    fun requestAnswersReachTheListenerAndRefusalsTheFailureCallback() {
        val manager = NetworkManager(AnalyticsApiInterface::class.java, "Test/1.0")
        // Retrofit needs a base URL ending in a slash, hence the appended one.
        manager.setBaseUrl(EndPoints.getDomainFor(VzModuleType.CARDS) + "/")
        val client = manager.client as AnalyticsApiInterface

        var answer: Any? = null
        var onMainThread = false
        client.getLogEvent(event("Test", "accepted")).enqueue(object : NetworkListener<Any> {
            override fun onResponse(request: Request, response: NetworkResponse<Any>) {
                answer = response.body()
                onMainThread = Looper.myLooper() == Looper.getMainLooper()
            }
        })
        // The callback runs on the main looper, which only turns while waitFor idles it, so the
        // answer can't be read at once.
        StandIn.waitFor("the answer") { answer != null }
        assertEquals("OK", (answer as Map<*, *>)["status"])
        assertTrue("answers arrive on the main thread, as on Android", onMainThread)

        var failure: Throwable? = null
        // With no category the server answers 400, which comes back through onFailure as an
        // HttpException instead of onResponse.
        client.getLogEvent(event(null, "refused")).enqueue(object : NetworkListener<Any> {
            override fun onFailure(request: Request, t: Throwable) {
                failure = t
            }
        })
        StandIn.waitFor("the failure") { failure != null }
        assertEquals(400, (failure as HttpException).code())
    }

    @Test
    fun frameworkAnalyticsEventsArriveAtTheServer() {
        VzAnalyticsManager.logEventFwk(event("Framework", "fwk-event"))
        StandIn.waitFor("the framework event") {
            server.logEvents.any { it["eventType"].asString == "fwk-event" }
        }
        val stored = server.logEvents.first { it["eventType"].asString == "fwk-event" }
        assertEquals("user-1", stored["emp2UserId"].asString)
        assertEquals("Framework", stored["eventCategory"].asString)
    }

    @Test
    fun appAnalyticsEventsAreSentOnlyOnceEnabled() {
        VzAnalyticsManager.logEvent(event("App", "before-enable"))
        VzAnalyticsManager.enableFireBase(RuntimeEnvironment.getApplication())
        VzAnalyticsManager.logEvent(event("App", "after-enable"))
        StandIn.waitFor("the app event") { server.logEvents.any { it["eventType"].asString == "after-enable" } }
        // An event logged before enableFireBase is never sent later either: once the later event
        // is stored, none of the earlier type is.
        assertTrue(server.logEvents.none { it["eventType"].asString == "before-enable" })
    }
}
