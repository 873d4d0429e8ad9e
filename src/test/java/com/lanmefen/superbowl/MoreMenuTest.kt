package com.lanmefen.superbowl

import android.webkit.WebView
import com.lanmefen.superbowl.utils.DataCache
import com.lanmefen.superbowl.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MoreMenuTest : AppTestBase() {

    private val context = RuntimeEnvironment.getApplication()

    /** The running app of a person signed in with the given method, its game day known from the server. */
    private fun signedIn(method: String, gameDay: Boolean) = started().also { host ->
        PreferenceHelper.setAuthenticationMethod(context, method)
        host.waitFor("the server's game day") { DataCache.gameDaySubject.value == gameDay }
    }

    private fun more(host: launcher.AppHost, row: String) {
        host.open("nfleventsapp://more")
        host.waitFor("the more menu's $row") { host.screenText().contains(row) }
    }

    /** A9: a Ticketmaster (host) member's more menu; a tap follows its item's link. */
    @Test
    fun aHostMembersMoreMenuFollowsTheTappedItemsLink() {
        val host = signedIn(PreferenceHelper.HOST, gameDay = true)
        more(host, "My Tickets")
        assertFalse(host.screenText().contains("Game Day Parking"))
        host.tap("My Tickets")
        assertEquals(R.id.nav_web_browser, destination(host))
        assertTrue(shadowOf(host.find("webview") as WebView).lastLoadedUrl.endsWith("/app/tickets.html"))
    }

    /** A9: an Archtics (team account) member gets the game-day menu only on a day of the venue's schedule. */
    @Test
    fun anArchticsMemberGetsTheGameDayMenuOnAGameDayOnly() {
        val host = signedIn(PreferenceHelper.ARCHTICS, gameDay = true)
        more(host, "Game Day Parking")
        host.close()

        val game = server.emvenue.data.getAsJsonArray("events")[0].asJsonObject
        game.addProperty("daysFromToday", 1)
        try {
            val later = host().launch()
            later.waitFor("the server's game day") { DataCache.gameDaySubject.value == false }
            more(later, "My Tickets")
            assertFalse(later.screenText().contains("Game Day Parking"))
        } finally {
            game.addProperty("daysFromToday", 0)
        }
    }
}
