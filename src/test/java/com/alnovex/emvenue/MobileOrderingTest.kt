/*
 * Drives the mobile ordering flows end to end under Robolectric: an in-seat order that begins at
 * the seat scanner, a signed-up user's pick-up order that reaches checkout, and the refetch of
 * kept seating once its saving time is old. Each test starts a flow with a handler call on
 * EmvenueMaster, then started() builds the activity from the intent the shadow application
 * recorded, and the test clicks through views it finds by text or id. Ordering links posted on the
 * EventBus are gathered by the Links subscriber, which setUp registers and tearDown unregisters.
 * Checkout results are read back from the carts and wallets kept by StandIn.server.
 */
package com.alnovex.emvenue

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.alnovex.emvenue.mobileordering.activity.OrderScanActivity
import com.alnovex.emvenue.mobileordering.activity.OrderingActivity
import com.alnovex.emvenue.mobileordering.EmvenueMobileOrderMaster
import com.alnovex.emvenue.mobileordering.model.InSeatSectionResponse
import com.alnovex.emvenue.mobileordering.model.OrderingDeepLink
import com.alnovex.initv2.SdkSingletons
import com.alnovex.venuewallet.VenueWalletManager
import com.alnovex.venuewallet.mobileordering.fragments.OrderConfirmationFragment
import server.WalletRoutes
import java.util.function.Predicate
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import com.lanmefen.utils.StandIn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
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
import android.Manifest
import androidx.fragment.app.Fragment
import com.alnovex.emkitmanager.EmkitMaster
import com.alnovex.emkitmanager.SubscriberApplication
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.venueidentity.holder.VzLoginNotifier
import com.alnovex.venueidentity.model.EmvUserData
import com.alnovex.venueidentity.model.VzUserProfile
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = SubscriberApplication::class)
class MobileOrderingTest {

    /**
     * The application Robolectric creates for each test; app is its shadow, which records every
     * activity started through it so started() can take them off in order.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Collects the deeplinkUrl of each OrderingDeepLink posted on the default EventBus, in arrival
     * order; the in-seat tests read the scanner's result from here rather than from a started
     * activity.
     */
    class Links {
        val posted = mutableListOf<String>()
        @Subscribe fun onEvent(link: OrderingDeepLink) { posted.add(link.deeplinkUrl) }
    }
    private val links = Links()

    @Before
    fun setUp() {
        StandIn.startProviders()
        // The property is evaluated for its side effect only; its value is dropped.
        StandIn.server
        // Reset before registering, so the new test runs on fresh SDK singletons.
        SdkSingletons.reset()
        EventBus.getDefault().register(links)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(links)

    /**
     * Waits until a start is recorded, then takes the oldest one off the queue (peek leaves it,
     * nextStartedActivity removes it), checks its target class and builds the activity through
     * setup, which runs it up to resumed; an earlier start that no step consumed fails the
     * assertEquals.
     */
    private fun <T : Activity> started(type: Class<T>): T {
        StandIn.waitFor(type.simpleName) { app.peekNextStartedActivity() != null }
        val intent: Intent = app.nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Lists a view and all its descendants depth first, each parent before its children: a
     * ViewGroup holding a Button and a TextView gives [group, button, textview].
     */
    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /**
     * First Button anywhere in the window whose text matches exactly, or null; the match is
     * literal, so labels such as "Burger  \$9.50" need both spaces.
     */
    private fun Activity.button(text: String): View? =
        window.decorView.all().firstOrNull { it is Button && it.text.toString() == text }

    /**
     * Looks the button up again after the wait rather than keeping a reference, and the !! fails
     * if it vanished in between.
     */
    private fun Activity.awaitButton(text: String): View {
        StandIn.waitFor(text) { button(text) != null }
        return button(text)!!
    }

    /**
     * Scanning seat code section 112, row C, seat 7 must post exactly one ordering link carrying
     * 12, 3 and 7, save "12-3-7" as the selected section, and then open ordering on that seat with
     * only its vendors listed.
     */
    @Test
    fun inSeatOrderFromAScannedCodeReachesOrderingWithTheSeatSet() {
        EmvenueMaster.getInstance(context).handleInSeatOrder(context, Uri.parse("emkitNflE8Qw7ev://buy/inseatorder"))
        val scanner = started(OrderScanActivity::class.java)
        assertEquals("Scan the code on your seat back", scanner.requireViewById<TextView>(R.id.scan_text).text.toString())

        // The scanner's answer: the seat's code, as zxing hands it back.
        val code = Base64.encodeToString("sectionName=112&rowName=C&seatName=7".toByteArray(), Base64.NO_WRAP)
        // The result is handed straight to onActivityResult under IntentIntegrator's request code
        // and zxing's result key; NO_WRAP keeps the Base64 code free of line breaks.
        scanner.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, code))
        StandIn.waitFor("the ordering link") { links.posted.isNotEmpty() }
        // single() also asserts that exactly one link was posted.
        val link = Uri.parse(links.posted.single())
        assertEquals("buy", link.host)
        // The link carries 12, 3 and 7, not the scanned names 112, C and 7.
        assertEquals(listOf("12", "3", "7"), listOf("sectionName", "rowName", "seatName").map { link.getQueryParameter(it) })
        assertEquals("12-3-7", VenueWalletManager.getInstance(context).myOrderingAppCustomData.selectedSectionDetail)

        // The link opens ordering (buy/mobileorder, as DeepLinks hands it on): the seat's vendors.
        EmvenueMaster.getInstance(context).handleMobileOrder(context, link.toString(), null, link)
        val ordering = started(OrderingActivity::class.java)
        // The grill's button appearing is taken as the sign that the vendor list has loaded.
        StandIn.waitFor("the vendors") { ordering.button("End Zone Grill") != null }
        assertEquals("Seat 12-3-7", ordering.requireViewById<TextView>(R.id.order_seat_text).text.toString())
        // The drinks vendor, which the pick-up flow in orderAtTheGrill lists, is missing for this
        // seat.
        assertEquals(null, ordering.button("Upper Deck Drinks"))
    }

    /**
     * Signs a new user up through the SDK (the venue set, as at the app's start), then opens ordering
     * as a buy/mobileorder link does, answers the questionnaire and orders at a vendor.
     */
    private fun orderAtTheGrill(): OrderingActivity {
        SdkSingletons.setCarrier(context)
        // Robolectric reports these permissions as denied until they are granted.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        EmkitMaster.getInstance(context).initEmvenue()
        var signedUp = false
        // The nanoTime suffix gives every call a new address, so repeated sign-ups on the same
        // server do not meet an existing account; onFailure throws through error(), failing the
        // test with the server's message.
        EmkitMaster.getInstance(context).registerUser(EmvUserData().apply { emailAddress = "orderer-${System.nanoTime()}@example.com"; password = "pw" },
            object : VzLoginNotifier() {
                override fun onSuccess(userProfile: VzUserProfile) { signedUp = true }
                override fun onFailure(code: Int, message: String) = error(message)
            })
        // Both conditions are needed: the callback and the appUserId are set separately.
        StandIn.waitFor("the sign-up and its app user") { signedUp && EmvenueMaster.getInstance(context).appUserId != null }
        val link = Uri.parse("emkitNflE8Qw7ev://buy/mobileorder?guest=true")
        EmvenueMaster.getInstance(context).handleMobileOrder(context, link.toString(), null, link)
        val ordering = started(OrderingActivity::class.java)

        // The questionnaire counts as shown once any RadioButton is in the window; first() below
        // throws if none reads "Pick up".
        StandIn.waitFor("the questionnaire") { ordering.window.decorView.all().any { it is RadioButton } }
        ordering.window.decorView.all().filterIsInstance<RadioButton>().first { it.text == "Pick up" }.performClick()
        ordering.awaitButton("Continue").performClick()
        ordering.awaitButton("Upper Deck Drinks")
        ordering.awaitButton("End Zone Grill").performClick()
        ordering.awaitButton("Burger  \$9.50").performClick()
        ordering.awaitButton("Burger  \$9.50").performClick()
        // Two burgers and one fries: 2 × 9.50 + 4.25 = 23.25, the total asserted next.
        ordering.awaitButton("Fries  \$4.25").performClick()
        assertEquals("\$23.25", ordering.requireViewById<TextView>(R.id.order_total).text.toString())
        // The checkout is only tapped here; each caller waits for and checks its own outcome.
        ordering.requireViewById<View>(R.id.order_checkout).performClick()
        return ordering
    }

    @Test
    fun orderingFlowEndsAtCheckoutDeclinedByThePayment() {
        // Counting the carts first lets the test check for exactly one new cart even though
        // earlier tests left carts on the server.
        val carts = StandIn.server.emvenue.orderCarts.size
        val ordering = orderAtTheGrill()
        // A second tap while the checkout is under way starts no second one.
        ordering.requireViewById<View>(R.id.order_checkout).performClick()
        val message = ordering.requireViewById<TextView>(R.id.order_message)
        StandIn.waitFor("the payment's answer") { message.text.isNotEmpty() }
        // WalletRoutes.payment is set to decline here, so the payment fails with the cart's total
        // in the message.
        assertEquals("Payment failed: Payment of \$23.25 declined", message.text.toString())
        // One cart for two taps.
        assertEquals(carts + 1, StandIn.server.emvenue.orderCarts.size)
        val cart = StandIn.server.emvenue.orderCarts.last()
        assertEquals(23.25, cart.get("total").asDouble, 0.001)
        // The cart carries location 118, the same location the order history link in the paid test
        // names.
        assertEquals("118", cart.get("locationId").asString)
    }

    @Test
    fun aPaidCheckoutShowsTheOrdersConfirmation() {
        // Accepts every payment for this test; the finally block sets the predicate back to
        // declining, even when an assertion fails.
        WalletRoutes.payment = Predicate { true }
        try {
            val ordering = orderAtTheGrill()
            // The confirmation counts as shown once the order frame holds an
            // OrderConfirmationFragment.
            StandIn.waitFor("the confirmation") {
                ordering.supportFragmentManager.findFragmentById(R.id.order_frame_layout) is OrderConfirmationFragment
            }
            val cartId = StandIn.server.emvenue.orderCarts.last().get("cartId").asString
            // Searches the orders of every wallet for the one whose cartId matches the last cart;
            // single fails on none or on more than one.
            val order = StandIn.server.wallet.wallets.values.flatMap { it.getAsJsonArray("orders").map { o -> o.asJsonObject } }
                .single { it.get("cartId").asString == cartId }
            assertEquals(listOf("Order " + order.get("identifier").asString, "Total: \$23.25", "Paid with Visa •••• 4242"),
                listOf(R.id.confirmation_order_id, R.id.confirmation_total, R.id.confirmation_card).map { ordering.requireViewById<TextView>(it).text.toString() })
            assertEquals(setOf("2 × Burger  \$9.50", "1 × Fries  \$4.25"),
                ordering.requireViewById<ViewGroup>(R.id.confirmation_items_layout).all().filterIsInstance<TextView>().map { it.text.toString() }.toSet())

            // My orders opens on the user's app user and lists the paid order.
            EmkitMaster.getInstance(context).handleDeepLink("emkitNflE8Qw7ev://orderhistory?provider=appetize&view=sdk&location=118", object : EmkitDeeplinkNotifier {
                override fun onSuccess(deepLink: String?, fragment: Fragment?) {}
                override fun onFailure(errorCode: EmkitErrorCode) = error(errorCode.name)
            })
            // The history link starts a web activity; its webURL extra holds the page address, and
            // this is the next start on the queue because started() consumed the earlier ones.
            val page = URL(app.nextStartedActivity.getStringExtra("webURL"))
            assertTrue(page.query.contains("appUserId=" + EmvenueMaster.getInstance(context).appUserId))
            // readText fetches the page and looks for the order's list item with its total.
            assertTrue(page.readText().contains("<li>" + order.get("identifier").asString + ": \$23.25</li>"))
        } finally {
            WalletRoutes.payment = Predicate { false }
        }
    }

    @Test
    fun theSeatingIsFetchedAgainOnceItsSavingTimeHasPassed() {
        // Clears the collected links, opens the scanner, feeds it seat 8 of section 112 and
        // returns the single ordering link it posts.
        fun scan(): Uri {
            links.posted.clear()
            EmvenueMaster.getInstance(context).handleInSeatOrder(context, Uri.parse("emkitNflE8Qw7ev://buy/inseatorder"))
            val code = Base64.encodeToString("sectionName=112&rowName=C&seatName=8".toByteArray(), Base64.NO_WRAP)
            started(OrderScanActivity::class.java)
                .onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, code))
            StandIn.waitFor("the ordering link") { links.posted.isNotEmpty() }
            return Uri.parse(links.posted.single())
        }
        assertEquals("12", scan().getQueryParameter("sectionName"))
        // A day and more later the kept seating (here renumbered) is stale: the scanner fetches it again.
        val kept = com.google.gson.Gson().toJson(EmvenueMobileOrderMaster.getInstance(context).inSeatSectionResponse).replace("\"sectionId\":12", "\"sectionId\":99")
        EmvenueMobileOrderMaster.getInstance(context).inSeatSectionResponse = com.google.gson.Gson().fromJson(kept, InSeatSectionResponse::class.java)
        // 26 hours back is 26 × 3,600,000 = 93,600,000 ms, written in the same yyyy-MM-dd HH:mm:ss
        // form; commit() writes synchronously before the next scan reads it.
        val dayAgo = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date(System.currentTimeMillis() - 26 * 3_600_000L))
        context.getSharedPreferences("scanTime", Context.MODE_PRIVATE).edit().putString("scannedDateTime", dayAgo).commit()
        // Getting 12 rather than 99 shows the renumbered copy was replaced by a new fetch.
        assertEquals("12", scan().getQueryParameter("sectionName"))
    }
}
