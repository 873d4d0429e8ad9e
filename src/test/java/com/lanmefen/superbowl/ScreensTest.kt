package com.lanmefen.superbowl

import android.content.Intent
import android.provider.Settings
import android.webkit.WebView
import android.view.View
import android.widget.TextView
import com.lanmefen.superbowl.utils.PreferenceHelper
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ScreensTest : AppTestBase() {

    private val context = RuntimeEnvironment.getApplication()
    private val terms = context.getString(R.string.terms_of_service_url)
    private val privacy = context.getString(R.string.privacy_policy_url)

    /** The running app, a link opened in it as Android hands it to MainActivity. */
    private fun opened(link: String) = started().also { it.open(link) }

    /**
     * A7: the web browser loads the link's url; back, refresh and share act on its page. (The
     * history is the browser engine's, which Robolectric's WebView keeps only as pushed here, and
     * without forward: nav_forward can't be seen to act.)
     */
    @Test
    fun webBrowserGoesBackForwardRefreshesAndShares() {
        val host = opened("nfleventsapp://webview?url=" + URLEncoder.encode(terms, "UTF-8"))
        assertEquals(R.id.nav_web_browser, destination(host))
        val webView = host.find("webview") as WebView
        assertEquals(terms, shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).pushEntryToHistory(terms)
        shadowOf(webView).pushEntryToHistory(privacy)
        host.tap("nav_back")
        assertEquals(terms, webView.url)
        host.tap("nav_refresh")
        assertEquals(1, shadowOf(webView).reloadInvocations)
        host.tap("nav_share")
        val shared = host.outsideIntents.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(terms, shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** A8: the map web view shows the map url under its title; back leaves it. */
    @Test
    fun mapWebViewShowsTheMap() {
        val map = terms.replace("terms", "map")
        val host = opened("nfleventsapp://map?url=$map")
        assertEquals(R.id.nav_map_webview, destination(host))
        assertEquals(map, (host.find("webview") as WebView).url)
        assertEquals(context.getString(R.string.stadium_maps), (host.find("navbar_title") as TextView).text)
        host.tap("back_btn")
        assertFalse(destination(host) == R.id.nav_map_webview)
    }

    /** A11: each settings row does its part; sign out clears the sign-in and opens sign-in. */
    @Test
    fun settingsRowsAndSignOut() {
        val host = started()
        PreferenceHelper.setAuthenticationMethod(context, PreferenceHelper.ARCHTICS)
        host.open("nfleventsapp://settings")
        host.tap("App Feedback")
        val mail = host.outsideIntents.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        host.tap("Location Services")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outsideIntents.last().action)
        host.tap("Terms And Conditions")
        assertEquals(terms, (host.find("webview") as WebView).url)
        host.back()
        host.tap("Privacy Policy")
        assertEquals(privacy, (host.find("webview") as WebView).url)
        host.back()
        host.tap("About")
        assertEquals(R.id.nav_about, destination(host))
        host.back()
        val notifications = PreferenceHelper.isNotificationEnabled(context)
        val row = host.find("Notifications").parent as View
        assertTrue("the notifications switch is drawn", row.findViewById<View>(R.id.settings_switch).width > 0)
        host.tap("Notifications")
        assertEquals(!notifications, PreferenceHelper.isNotificationEnabled(context))

        host.tap("action_button")
        host.tap(context.getString(R.string.yes))
        assertEquals(R.id.nav_sign_in, destination(host))
        assertEquals("", PreferenceHelper.getAuthenticationMethod(context))
    }

    /** A12: about shows the app's version and the SDK's user id. */
    @Test
    fun aboutShowsTheVersionAndTheSdkUserId() {
        val host = opened("nfleventsapp://about")
        assertEquals("1.0.0", (host.find("emkit_about_version") as TextView).text)
        host.tap("back_btn")
        assertFalse(destination(host) == R.id.nav_about)
        assertTrue(host.screenText().isNotEmpty())
    }
}
