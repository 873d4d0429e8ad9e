package com.lanmefen.superbowl

import org.junit.Test

class AnalyticsTest : AppTestBase() {

    /** A16: a tap on a menu item is an analytics event that reaches the server. */
    @Test
    fun aMenuTapIsLoggedOnTheServer() {
        val host = started()
        host.open("nfleventsapp://more")
        host.waitFor("the more menu") { host.screenText().contains("Settings") }
        host.tap("Settings")
        host.waitFor("the event on the server") {
            server.logEvents.any { it["eventCategory"].asString == "Home Screen" && it["eventType"].asString == "Channels" &&
                it["eventValue"]?.asString == "Settings" && it["screenReference"]?.asString == "Home Screen" }
        }
    }
}
