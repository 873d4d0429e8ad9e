package com.lanmefen.superbowl

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {

    /** A1: without a network only the dialog shows, and OK closes the app; with one, the splash. */
    @Test
    fun startOfflineShowsNetworkUnavailableAndOnlineTheSplash() {
        val offline = host(online = false).launch()
        assertTrue(offline.screenText().contains("Network Unavailable"))
        offline.tap("OK")
        assertTrue(offline.activity.isFinishing)

        val online = host().launch()
        assertEquals(R.id.nav_splash, destination(online))
    }

    /** A2/A3: a server version above this build's leads to the upgrade screen with the store link. */
    @Test
    fun aHigherServerVersionForcesTheUpgrade() {
        server.app.versions.getAsJsonObject("android").addProperty("version", 1634318)
        val host = host().launch()
        host.waitFor("the upgrade screen") { destination(host) == R.id.nav_force_upgrade }
        val storeUrl = server.app.versions.getAsJsonObject("android")["storeurl"].asString
        assertTrue(host.screenText().contains(storeUrl))
        host.tap("update_button")
        assertEquals(Intent.ACTION_VIEW, host.outsideIntents.last().action)
        assertEquals(storeUrl, host.outsideIntents.last().dataString)
    }
}
