/*
 * Robolectric tests of each deep link host that EmkitMaster.handleDeepLink handles, of
 * displayeMVenueView for each view type, and of the activity that receives the app's links from
 * outside. Each test resets the SDK singletons and grants location and storage permissions first.
 * Most tests then sign a new user up, wait for the venue's events, and send links with the app's
 * own scheme. A link's outcome is read in two ways: what its notifier reported, and which
 * activities it started, drained from Robolectric after each step so that each check sees only the
 * newest step's activities.
 */
package com.alnovex.emkitmanager

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import com.alnovex.cardsmanager.CardListActivity
import com.alnovex.cardsmanager.EmCardActivity
import com.alnovex.emkitmanager.emkit.EmkitAboutActivity
import com.alnovex.emvenue.EmVenueExperienceActivity
import com.alnovex.emvenue.TMSDKActivity
import com.alnovex.emvenue.holder.EmVenueViewDisplayNotifier
import com.alnovex.emvenue.mobileordering.activity.OrderScanActivity
import com.alnovex.emvenue.mobileordering.activity.OrderingActivity
import com.alnovex.emvenue.tickets.EmVenue
import com.alnovex.emvenue.tickets.EmVenueViewType
import com.alnovex.initv2.EmWebViewFragment
import com.alnovex.initv2.SdkSingletons
import com.alnovex.initv2.WebViewActivity
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.mapsmanager.activity.OpenPgaMapActivity
import com.alnovex.mapsmanager.fragments.VzMapFragment
import com.alnovex.venueidentity.holder.VzLoginNotifier
import com.alnovex.venueidentity.model.EmvUserData
import com.alnovex.venueidentity.model.VzUserProfile
import com.alnovex.venuewallet.EcommerceWalletActivity
import com.lanmefen.utils.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = SubscriberApplication::class)
class EmkitDeepLinksTest {

    private val server = StandIn.server
    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * The scheme joins emkit with the app's API key string; it is the same scheme that the last
     * test resolves to EmkitDeeplinkActivity.
     */
    private val scheme = "emkit" + RuntimeEnvironment.getApplication().getString(R.string.emkitAPIKey)
    private lateinit var master: EmkitMaster

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        // Granted before each test, as the sign-up's init waits for these permissions.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        master = EmkitMaster.getInstance(context)
    }

    /** Signs a new user up, with the venue's events loaded as at the SDK's start. */
    private fun signIn() {
        // The venue is started first, and the second wait below ends only once
        // EmVenue.emvenueEvents is set, so later links run with the events loaded.
        master.initEmvenue()
        var done = false
        master.registerUser(EmvUserData().apply { emailAddress = "${UUID.randomUUID()}@example.org"; password = "pw" }, object : VzLoginNotifier() {
            override fun onSuccess(userProfile: VzUserProfile) { done = true }
            override fun onFailure(code: Int, message: String) { throw AssertionError(message) }
        })
        StandIn.waitFor("sign-up") { done }
        StandIn.waitFor("the events") { EmVenue.emvenueEvents != null }
    }

    /** The activities started since the last call, in order, by class name (intents that leave the app by data). */
    private fun started(): List<String> {
        val names = mutableListOf<String>()
        while (true) {
            // Robolectric hands the latest first.
            val intent = shadowOf(context).nextStartedActivity ?: return names.reversed()
            // An intent that wraps another in EXTRA_INTENT is named by the inner intent's data
            // rather than its own.
            val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            // An activity of the app is named by its class; an intent with no component is named
            // by its data, such as a navigation URI.
            names.add(intent.component?.className ?: (inner ?: intent).data.toString())
        }
    }

    /** The link's outcome: the fragment's class, the error code, or "success" (null fragment). */
    private fun open(link: String): String {
        var outcome: String? = null
        master.handleDeepLink("$scheme://$link", object : EmkitDeeplinkNotifier {
            override fun onSuccess(deepLink: String?, fragment: Fragment?) { outcome = fragment?.javaClass?.simpleName ?: "success" }
            override fun onFailure(errorCode: EmkitErrorCode) { outcome = errorCode.name }
        })
        // The maps post their answer a moment later: the main looper's clock runs too.
        StandIn.waitFor(link) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); outcome != null }
        // The wait ends only once the notifier has answered, so outcome is never null here.
        return outcome!!
    }

    @Test
    fun eachHostOpensItsModule() {
        signIn()
        // Drains the activities the sign-up started, so the first check sees only those the links
        // start.
        started()
        assertEquals(EmWebViewFragment::class.java.simpleName, open("weburl?url=http%3A%2F%2F127.0.0.1%2Fpage"))
        assertEquals("success", open("vzpay?view=sdk"))
        // vzpay with view=sdk reports success with no fragment and starts the wallet activity.
        assertEquals(listOf(EcommerceWalletActivity::class.java.name), started())
        // view=app returns the wallet fragment instead; the next started() holding only
        // TMSDKActivity shows that it started no activity.
        assertEquals("EcommerceWalletMainFragment", open("vzpay?view=app"))
        for (link in listOf("ticketmaster", "accountmanager", "accountmanager?provider=tm&team_id=42")) {
            // The message names the failing link inside the loop.
            assertEquals(link, "success", open(link))
            assertEquals(link, listOf(TMSDKActivity::class.java.name), started())
        }
        assertEquals("success", open("buy/mobileorder?location=5&type=t"))
        assertEquals(listOf(OrderingActivity::class.java.name), started())
        // Both the maps and map spellings, with or without a POI id, give the map fragment.
        for (link in listOf("maps/indoor/118", "map/indoor/118?poi_id=501")) {
            assertEquals(link, VzMapFragment::class.java.simpleName, open(link))
        }
        assertEquals("success", open("orderhistory"))
        assertEquals(listOf(WebViewActivity::class.java.name), started())
        assertEquals("success", open("experience"))
        assertEquals("success", open("about"))
        // experience and about each start one activity, in this order.
        assertEquals(listOf(EmVenueExperienceActivity::class.java.name, EmkitAboutActivity::class.java.name), started())
        // An unknown host fails with NOT_SUPPORTED.
        assertEquals("NOT_SUPPORTED", open("nowhere"))

        // Links that report nothing: the in-seat order's scanner, the card, the ways to the event.
        fun openQuietly(link: String) = master.handleDeepLink("$scheme://$link", object : EmkitDeeplinkNotifier {
            override fun onSuccess(deepLink: String?, fragment: Fragment?) {}
            override fun onFailure(errorCode: EmkitErrorCode) { throw AssertionError(errorCode) }
        })
        openQuietly("buy/inseatorder?location=5")
        // These links report nothing, so the test waits for the scanner activity to start instead
        // of waiting for a notifier.
        StandIn.waitFor("the scanner") { shadowOf(context).peekNextStartedActivity() != null }
        assertEquals(listOf(OrderScanActivity::class.java.name), started())
        // This link has no path, only the card_id and actionid pairs; the activity it starts
        // carries the card id as an extra.
        openQuietly("card_id=7&actionid=3")
        assertEquals("7", shadowOf(context).nextStartedActivity.getStringExtra("card_id"))
        openQuietly("transport/navigate")
        openQuietly("transport/rideshare/uber?eventId=standin-game-1")
        // Navigation and rideshare leave the app by URI, so started() lists their data in order:
        // the navigation query first, then the rideshare link for standin-game-1.
        assertEquals(listOf("google.navigation:q=33.9535,-118.3392",
            "uber://?action=setPickup&pickup=my_location&dropoff[latitude]=33.9535&dropoff[longitude]=-118.3392&dropoff[nickname]=Main%20Gate"), started())
    }

    @Test
    fun displayeMVenueViewShowsEachView() {
        signIn()
        started()
        // Every view gets primaryColor plus the given pairs, and the wait ends when the notifier
        // answers.
        fun show(type: EmVenueViewType, vararg data: Pair<String, String>): String {
            var outcome: String? = null
            master.displayeMVenueView(type, hashMapOf("primaryColor" to "#013369", *data), object : EmVenueViewDisplayNotifier {
                override fun success(fragment: Fragment?) { outcome = "success" }
                override fun failure(error: EmkitErrorCode) { outcome = error.name }
            })
            StandIn.waitFor(type.name) { outcome != null }
            return outcome!!
        }
        val event = "eMExternalEventID" to "standin-game-1"
        assertEquals("success", show(EmVenueViewType.EMVENUEVIEW_WALLET, event))
        // started() drains every activity the wallet view started, but only the first is checked.
        assertEquals(EcommerceWalletActivity::class.java.name, started()[0])
        assertEquals("success", show(EmVenueViewType.EMVENUEVIEW_TRANSPORT, event, "eMServiceType" to "eMVNavigate"))
        assertEquals(listOf("google.navigation:q=33.9535,-118.3392"), started())
        // Without a service type the transport view opens nothing and still reports.
        assertEquals("success", show(EmVenueViewType.EMVENUEVIEW_TRANSPORT, event))
        // Each of the three event ids opens the same map activity.
        for (each in listOf(event, "eMExternalEventID" to "standin-fest", "eMExternalEventID" to "standin-away")) {
            assertEquals("success", show(EmVenueViewType.EMVENUEVIEW_MAP, each))
            assertEquals(listOf(OpenPgaMapActivity::class.java.name), started())
        }
        assertEquals("success", show(EmVenueViewType.EMVENUEVIEW_CARDS))
        assertEquals(listOf(CardListActivity::class.java.name), started())
        assertEquals("success", show(EmVenueViewType.EMVENUEVIEW_EVENTS, event))
        // Without an event id, the venue's combined events.
        assertEquals("success", show(EmVenueViewType.EMVENUEVIEW_EVENTS))
        assertEquals("success", show(EmVenueViewType.EMVENUEVIEW_SHOP, event, "eMShopCategory" to "tickets"))
        assertEquals(List(3) { WebViewActivity::class.java.name }, started())
        assertEquals("success", show(EmVenueViewType.EMVENUEVIEW_ACCOUNTMANAGER))
        assertEquals(listOf(TMSDKActivity::class.java.name), started())
        // An event id the venue does not know fails with NOT_SUPPORTED for the map.
        assertEquals("NOT_SUPPORTED", show(EmVenueViewType.EMVENUEVIEW_MAP, "eMExternalEventID" to "no-such-event"))
    }

    @Test
    fun theDeeplinkActivityHandsALinkOnAndCloses() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://accountmanager"))
        // The app's manifest must route the link to EmkitDeeplinkActivity and to no other
        // activity.
        val resolved = context.packageManager.resolveActivity(intent, 0)
        assertEquals(EmkitDeeplinkActivity::class.java.name, resolved!!.activityInfo.name)
        assertEquals(1, context.packageManager.queryIntentActivities(intent, 0).size)
        val activity = Robolectric.buildActivity(EmkitDeeplinkActivity::class.java, intent).setup().get()
        // The activity is finishing as soon as setup is done, having handed the link on; the
        // account manager activity it leads to may start later, hence the wait.
        assertTrue(activity.isFinishing)
        StandIn.waitFor("the account manager") { shadowOf(context).peekNextStartedActivity() != null }
        assertEquals(TMSDKActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }
}
