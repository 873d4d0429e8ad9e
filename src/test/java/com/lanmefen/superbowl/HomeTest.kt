package com.lanmefen.superbowl

import android.content.Context
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.lanmefen.superbowl.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class HomeTest : AppTestBase() {

    private val context = RuntimeEnvironment.getApplication()
    private val app = "http://127.0.0.1:" + context.resources.getInteger(R.integer.stand_in_server_port) + "/app"

    private fun installedBefore() =
        context.getSharedPreferences("first_install", Context.MODE_PRIVATE).edit().putString("first_install", "installed").commit()

    /** The running app on home, for a person who signed in with Ticketmaster before. */
    private fun home() = run {
        installedBefore()
        PreferenceHelper.setAuthenticationMethod(context, PreferenceHelper.ARCHTICS)
        started().also { host -> host.waitFor("home") { destination(host) == R.id.nav_home } }
    }

    /**
     * A2/A4: signed out, the splash leads to sign-in; Ticketmaster's sign-in leads home and keeps
     * its backend as the sign-in method; the next start signs in again by itself and goes home.
     */
    @Test
    fun signedOutTheSplashLeadsToSignInAndTicketmasterSignsInToHome() {
        val host = started()
        host.waitFor("sign-in") { destination(host) == R.id.nav_sign_in }
        host.tap("sign_in_with_ticketmaster")
        assertEquals(R.id.nav_ticketmaster_sign_in, destination(host))
        host.type("E-mail", "fan@example.com")
        host.type("Password", "Touchdown1")
        host.tap("Sign in")
        host.waitFor("home") { destination(host) == R.id.nav_home }
        assertEquals(PreferenceHelper.ARCHTICS, PreferenceHelper.getAuthenticationMethod(context))
        host.close()

        PreferenceHelper.setAuthenticationMethod(context, "")
        val again = host().launch()
        again.waitFor("home") { destination(again) == R.id.nav_home }
    }

    /** A2: the first start after an install clears a stored sign-in; later a stored one goes home. */
    @Test
    fun theFirstInstallClearsTheSignInAndAStoredOneLeadsHome() {
        PreferenceHelper.setAuthenticationMethod(context, PreferenceHelper.HOST)
        val first = started()
        first.waitFor("sign-in") { destination(first) == R.id.nav_sign_in }
        assertEquals("", PreferenceHelper.getAuthenticationMethod(context))
        first.close()

        PreferenceHelper.setAuthenticationMethod(context, PreferenceHelper.HOST)
        val next = host().launch()
        next.waitFor("home") { destination(next) == R.id.nav_home }
    }

    /**
     * A5: home shows the server's home menu, each item in its cell (header, ad, regular); a tap
     * follows the item's link: a graph link, a weburl item's page, the map item's map.
     */
    @Test
    fun homeShowsTheServersMenuAndATapFollowsItsLink() {
        val host = home()
        host.waitFor("the menu") { host.screenText().contains("Inbox") }
        val list = host.find("list") as RecyclerView
        val types = (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) }
        val regular = R.layout.cell_home_regular
        assertEquals(listOf(R.layout.cell_home_header) + List(6) { regular } + listOf(R.layout.cell_home_ad, regular, regular, regular), types)

        host.tap("Inbox")
        assertEquals(R.id.nav_inbox, destination(host))
        host.back()
        host.tap("My Tickets")
        assertEquals(R.id.nav_web_browser, destination(host))
        assertEquals("$app/tickets.html", (host.find("webview") as WebView).url)
        host.back()
        host.tap("Stadium Map")
        assertEquals(R.id.nav_map_webview, destination(host))
        assertEquals("$app/map.html", (host.find("webview") as WebView).url)
    }
}
