package com.lanmefen.superbowl

import com.lanmefen.utils.StandIn
import android.content.Intent
import android.webkit.WebView
import com.alnovex.emkitmanager.EmkitDeeplinkActivity
import com.alnovex.emvenue.TMSDKActivity
import com.alnovex.initv2.EmWebViewFragment
import com.lanmefen.superbowl.utils.PreferenceHelper
import com.lanmefen.superbowl.utils.VerizonHelper
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class DeepLinkTest : AppTestBase() {

    private val context = RuntimeEnvironment.getApplication()
    private val terms = context.getString(R.string.terms_of_service_url)

    private fun signedOut() = started().also { h -> h.waitFor("the sign-in screen") { destination(h) == R.id.nav_sign_in } }

    /**
     * A6: a person who signed in earlier opens the app with a link: once home shows, the link opens;
     * an http link handed to the running app opens in the web browser.
     */
    @Test
    fun aLaunchLinkOpensAfterHomeAndAnHttpLinkInTheWebBrowser() {
        signedOut().close()
        PreferenceHelper.setAuthenticationMethod(context, PreferenceHelper.HOST)
        val host = host().launch("nfleventsapp://about")
        host.waitFor("the link's screen") { destination(host) == R.id.nav_about }
        host.open(terms)
        assertEquals(R.id.nav_web_browser, destination(host))
        assertEquals(terms, shadowOf(host.find("webview") as WebView).lastLoadedUrl)
    }

    /** A launch link goes to the activity whose intent filter takes it: the SDK's account link to its deep-link activity. */
    @Test
    fun aLaunchLinkGoesToTheActivityWhoseFilterTakesIt() {
        val host = host().launch("emkitNflE8Qw7ev://accountmanager")
        assertTrue(host.activities.first() is EmkitDeeplinkActivity)
        host.waitFor("the account manager") { host.activity is TMSDKActivity }
    }

    /** A6: a signed-out person's tap on an item that needs sign-in opens sign-in, not the item. */
    @Test
    fun anItemNeedingSignInOpensSignInWhenSignedOut() {
        val host = signedOut()
        host.open("nfleventsapp://more")
        host.waitFor("the more menu") { host.screenText().contains("My Tickets") }
        host.tap("My Tickets")
        assertEquals(R.id.nav_sign_in, destination(host))
    }

    /** A6: the hosts that the app handles itself: in-stadium mode, an incident report text, the concierge app. */
    @Test
    fun linksHandledByTheAppItself() {
        val host = signedOut()
        VerizonHelper.setOutStadiumMode(context)
        host.open("nfleventsapp://verizontest")
        assertEquals(2, VerizonHelper.getStadiumMode(context))
        host.open("nfleventsapp://verizontest?gamekey=g1")
        assertEquals(1, VerizonHelper.getStadiumMode(context))

        host.open("nfleventsapp://incidentreport?sms=5550100")
        assertTrue(host.screenText().contains(context.getString(R.string.report_incident_message, "5550100")))
        host.tap("button1")
        assertEquals("smsto:5550100", host.outsideIntents.last().dataString)

        host.open("nfleventsapp://onlocationconcierge")
        val store = host.outsideIntents.last()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("id=" + context.getString(R.string.on_location_app_package_name)))
    }

    /**
     * A6: a link the graph doesn't know goes to the SDK, whose fragment opens as emkit_fragment; a
     * link that neither knows leaves the screen as it is.
     */
    @Test
    fun anSdkLinkOpensTheSdksFragment() {
        val host = signedOut()
        host.open("nfleventsapp://no-such-screen")
        assertEquals(R.id.nav_sign_in, destination(host))
        host.open("emkitNflE8Qw7ev://weburl?url=" + URLEncoder.encode(terms, "UTF-8"))
        assertEquals(R.id.emkit_fragment, destination(host))
        val fragment = sdkFragment(host)
        assertTrue(fragment is EmWebViewFragment)
        assertEquals(terms, shadowOf(fragment!!.requireView().findViewById<WebView>(com.alnovex.initv2.R.id.webview)).lastLoadedUrl)
    }

    /** A map POI's custom web link goes out as a link that the manifest gives to the app, which opens its page. */
    @Test
    fun aPoisWebLinkOpensInTheApp() {
        val host = signedOut()
        val navigation = server.maps.navigationAnswers.get()
        host.open("emkitNflE8Qw7ev://maps/indoor/118?poi_id=501")
        host.waitFor("the POI's info") { host.screenText().contains("Sports Bar") }
        StandIn.waitForTheMap(navigation + 1, host::waitFor)
        // Its first action, the web link "Menu" (a row without text).
        host.tap("map_poi_action_text")
        val page = sdkFragment(host)!!.requireView().findViewById<WebView>(com.alnovex.initv2.R.id.webview)
        assertEquals("https://sportsbar.example/menu", shadowOf(page).lastLoadedUrl)
    }
}
