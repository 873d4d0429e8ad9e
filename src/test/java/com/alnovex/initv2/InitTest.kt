/*
 * Tests SDK start-up and the init core's device-info rules. It checks that init registers an SDK
 * user and stores a config that later look-ups read at once, that device info fails without Play
 * Services, that InitManager sends device data only when it changed, and that launchWebView loads
 * its address. setUp resets the singletons and sets the carrier, and initEmkit runs init and
 * returns its outcome. Sends are counted in the server's sdkUsers records, keyed by the init
 * core's vzUserId.
 */
package com.alnovex.initv2

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.alnovex.initv2.core.ApplicationDataListener
import com.alnovex.initv2.core.DeviceCore
import com.alnovex.initv2.core.DeviceInfoListener
import com.alnovex.initv2.core.InitManager
import com.alnovex.initv2.network.InitNetwork
import com.alnovex.initv2.persistence.InitPersistenceManager
import com.alnovex.initv2.core.InitConfig
import com.alnovex.initv2.holder.EmkitInternalInitNotifier
import com.alnovex.initv2.new_model.ApplicationData
import com.alnovex.initv2.new_model.DeviceData
import com.lanmefen.utils.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InitTest {

    /**
     * Set when the test instance is built, which happens before setUp runs.
     */
    private val server = StandIn.server.initIdentity
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
    }

    /** Runs EmkitInitMaster.initEmkit as EmkitMaster does and waits for its answer. */
    private fun initEmkit(identityGuid: String? = null): Boolean {
        // Stays null until one of the two callbacks fires; the wait ends on either.
        var result: Boolean? = null
        EmkitInitMaster.getInstance(context).initEmkit(identityGuid, object : EmkitInternalInitNotifier {
            override fun emkitInitSuccess() { result = true }
            override fun emkitInitFailure() { result = false }
        })
        StandIn.waitFor("init") { result != null }
        return result!!
    }

    @Test
    fun initRegistersTheSdkUserAndTheConfigIsReusedWithin24Hours() {
        // As MainActivity does with the FCM token; EmkitInstance hands it on as the device id.
        context.getSharedPreferences("emkit_info", Context.MODE_PRIVATE).edit().putString("registration_id", "fcm-1").apply()
        assertTrue(initEmkit())
        val initCore = InitConfig.buildInitCore(context)
        // The SDK user id that keys the user's record on the server.
        val userId = initCore.vzUserId
        assertNotNull(server.sdkUsers[userId])
        assertEquals("fcm-1", EmkitInstance.getInstance(context).deviceId)

        // Within 24 hours the stored config answers at once, with no request.
        var config: ApplicationData? = null
        initCore.getApplicationInfo(object : ApplicationDataListener {
            override fun onSuccess(applicationData: ApplicationData?) { config = applicationData }
            override fun onFailure(error: String?) {}
        })
        // Read right after the call with no wait, so the stored config must reach the listener
        // before getApplicationInfo returns.
        assertEquals("300", config!!.updateStatusInterval)
        assertTrue(config!!.sightingURL.endsWith("/sightings"))
        // The time the config was received is recorded with it.
        assertTrue(initCore.initReceivedTime!! > 0)
    }

    @Test
    fun deviceInfoNeedsPlayServicesAndIsNotSentWithoutThem() {
        EmkitInstance.getInstance(context).deviceId("fcm-2")
        assertTrue(initEmkit())
        val initCore = InitConfig.buildInitCore(context)
        var failure: String? = null
        initCore.sendDeviceInfo(object : DeviceInfoListener {
            override fun onSuccess(deviceData: DeviceData) {}
            override fun onFailure(errorMessage: String?) { failure = errorMessage }
        })
        StandIn.waitFor("the device look-up") { failure != null }
        assertEquals("Google Play Services are not available", failure)
        // The failed look-up leaves the user's device list empty.
        assertEquals(0, server.sdkUsers[initCore.vzUserId]!!["devices"].asJsonArray.size())
    }

    /**
     * The send-when-changed rule of InitManager, with a device that has Play services: this test's
     * DeviceCore answers the ad id look-up as they would.
     */
    @Test
    fun deviceInfoIsSentOnlyWhenItChanged() {
        assertTrue(initEmkit())
        val deviceData = DeviceData("fcm-3").apply {
            androidId = "android-1"; model = "Pixel"; carrierName = "Stand-in Mobile"; adId = "ad-1"; optIn = true
        }
        // Answers the ad-info look-up at once with the same mutable deviceData, so changing a
        // field later changes what the next send reports.
        val device = object : DeviceCore {
            override fun getDeviceKey() = deviceData.deviceKey
            override fun getAndroidId() = deviceData.androidId
            override fun getDeviceModel() = deviceData.model
            override fun getCarrierName() = deviceData.carrierName
            override fun loadDeviceAdInfo(listener: DeviceInfoListener) = listener.onSuccess(deviceData)
        }
        // Built directly rather than through InitConfig, so that it uses this DeviceCore.
        val initCore = InitManager(InitNetwork(context.getString(R.string.emkitAPIKey)), InitPersistenceManager(context), device)
        fun send() {
            var done = false
            initCore.sendDeviceInfo(object : DeviceInfoListener {
                override fun onSuccess(deviceData: DeviceData) { done = true }
                override fun onFailure(errorMessage: String?) { throw AssertionError(errorMessage) }
            })
            StandIn.waitFor("device info") { done }
        }
        // Reads the record again on each call, so every assertion sees the server's latest counts.
        val user = { server.sdkUsers[initCore.vzUserId]!! }
        send()
        send()
        // Two identical sends count as one update.
        assertEquals(1, user()["deviceUpdates"].asInt)
        deviceData.adId = "ad-2"
        // Changing only the ad id makes the third send count: 2 updates, with the stored device
        // now showing the new ad id.
        send()
        assertEquals(2, user()["deviceUpdates"].asInt)
        assertEquals("ad-2", user()["devices"].asJsonArray[0].asJsonObject["adId"].asString)
    }

    @Test
    fun webViewActivityAndFragmentLoadTheGivenUrl() {
        EmkitInstance.getInstance(context).launchWebView(context, "http://127.0.0.1/page")
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        // lastLoadedUrl is the address the shadow WebView recorded for the load call.
        assertEquals("http://127.0.0.1/page", shadowOf(webView).lastLoadedUrl)
    }
}
