/*
 * Tests the third-party ticket screens under Robolectric: sign-in, the monthly ticket list, adding
 * transferable seats to a cart, transferring that cart, the transfer list, a refused password, the
 * forgot-password page and the scan screen's transfer bar. setUp resets the SDK singletons and
 * sets the carrier before every test, and the sign-in tests first create and sign in an app user
 * through signUpToTheApp. Activities are taken off the shadow application's start queue in launch
 * order by startedController, so each step must consume the screen the previous step opened before
 * the next one is looked for. State passed between screens is checked through the
 * EmvenueExternalTicketMaster and EmvenueUtility singletons and the transfers recorded by
 * StandIn.server.
 */
package com.alnovex.emvenue

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpAddToCartActivity
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpForgotPasswordActivity
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpMyTicketsScanActivity
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpSigninActivity
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpTicketsActivity
import com.alnovex.emvenue.tickets.thirdparty.paciolan.fragments.EmvenueTpMyTicketsScanFragment
import com.alnovex.initv2.SdkSingletons
import com.alnovex.venueidentity.core.IdentityConfig
import com.alnovex.venueidentity.holder.VzLoginNotifier
import com.alnovex.venueidentity.model.IdentityClaimsObject
import com.alnovex.venueidentity.model.IdentitySignUpData
import com.alnovex.venueidentity.model.IdentitySignUpRequest
import com.alnovex.venueidentity.model.IdentitySignUpUser
import com.alnovex.venueidentity.model.VzUserProfile
import com.alnovex.venueidentity.utils.IdentityUtility
import com.lanmefen.utils.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PaciolanTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        StandIn.startProviders()
        // Evaluated for its side effect only; the value is dropped.
        StandIn.server
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
    }

    /**
     * Kept in the companion so it can be called as PaciolanTest.signUpToTheApp with only a
     * context, without a test instance.
     */
    companion object {
        /** The app's own sign-up and sign-in (a new user), which the Paciolan sign-in and the wallet resume. */
        fun signUpToTheApp(context: Context, email: String) {
            // One flag serves both steps; it is cleared between them so the second wait needs the
            // sign-in's own callback.
            var done = false
            val user = IdentitySignUpUser().apply {
                username = email; password = "pw"; realm = "PRIMARY"
                // The tenant comes from IdentityUtility, and the user is given a single given-name
                // claim.
                tenantDomain = IdentityUtility.getInstance(context).identityTenant
                claims = listOf(IdentityClaimsObject().apply { uri = "http://wso2.org/claims/givenname"; value = "Pat" })
            }
            // One identity core and one notifier serve both the sign-up and the sign-in; any
            // failure throws and fails the test.
            val core = IdentityConfig.buildIdentityCore(context)
            val login = object : VzLoginNotifier() {
                override fun onSuccess(userProfile: VzUserProfile) { done = true }
                override fun onFailure(code: Int, message: String) = error("sign-in failed: $message")
            }
            core.signUpUser(IdentitySignUpRequest().apply {
                userRequest = IdentitySignUpData().apply { this.user = user; properties = arrayListOf() }
            }, login)
            StandIn.waitFor("the app's sign-up") { done }
            done = false
            core.signInUser(email, "pw", login)
            StandIn.waitFor("the app's sign-in") { done }
        }
    }

    private fun signUpToTheApp(email: String) = signUpToTheApp(context, email)

    /**
     * Returns only the activity; startedController keeps the controller for tests that later drive
     * the lifecycle themselves.
     */
    private fun <T : android.app.Activity> started(type: Class<T>): T = startedController(type).get()

    private fun <T : android.app.Activity> startedController(type: Class<T>): ActivityController<T> {
        StandIn.waitFor(type.simpleName) { app.peekNextStartedActivity() != null }
        val intent: Intent = app.nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Opens the module's sign-in, fills the e-mail and the given password and taps sign in, then
     * returns at once; callers wait for the outcome they expect.
     */
    private fun signIn(password: String): EmvenueTpSigninActivity {
        EmvenueExternalTicketMaster.getInstance(context).openPaciolanModule()
        val signIn = started(EmvenueTpSigninActivity::class.java)
        signIn.requireViewById<EditText>(R.id.emvenue_tp_email).setText("pat@example.com")
        signIn.requireViewById<EditText>(R.id.emvenue_tp_password).setText(password)
        signIn.requireViewById<View>(R.id.emvenue_tp_sigin_btn).performClick()
        return signIn
    }

    /**
     * Before a layout pass a RecyclerView has no view holders, so findViewHolderForAdapterPosition
     * would give null; measuring and laying out at exactly 1080×1920 binds the visible rows, and
     * the !! fails if the position is not among them.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun signInThenMyTicketsCartAndTransferThenMyTransfers() {
        signUpToTheApp("pat-app@example.com")
        // This password is accepted; the refusal test signs in with a different one.
        signIn("Touchdown1!")
        val tickets = startedController(EmvenueTpTicketsActivity::class.java)
        // A successful sign-in saves the patron id.
        assertEquals("P-1001", com.alnovex.emvenue.utils.EmvenueUtility.getInstance(context).myPatronId)

        // My tickets: this month's entry, with its three seats.
        val list = tickets.get().requireViewById<RecyclerView>(R.id.vertical_recycler)
        StandIn.waitFor("my tickets") { list.adapter?.itemCount == 1 }
        // The month strip scrolls to this month and selects it once its scroll settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The list must be visible again, showing the selected month's single entry.
        StandIn.waitFor("this month's tickets") { list.visibility == View.VISIBLE && list.adapter?.itemCount == 1 }
        assertTrue((list.row(0) as TextView).text.startsWith("Championship Game"))
        list.row(0).performClick()
        val scan = started(EmvenueTpMyTicketsScanActivity::class.java)
        // One dot per seat: three.
        assertEquals(3, scan.requireViewById<LinearLayout>(R.id.dots_layout).childCount)

        // Add to cart: the transferable seats only.
        scan.requireViewById<View>(R.id.bottom_layout).performClick()
        val add = started(EmvenueTpAddToCartActivity::class.java)
        // The seat checkboxes are taken from the cart button's parent in layout order, and other
        // child views are dropped.
        val seats = (add.requireViewById<View>(R.id.emvenue_tp_cart_action).parent as ViewGroup).let { root ->
            (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<CheckBox>()
        }
        // Only the first two seats can be checked; the third is disabled.
        assertEquals(listOf(true, true, false), seats.map { it.isEnabled })
        seats[0].isChecked = true
        seats[1].isChecked = true
        add.requireViewById<View>(R.id.emvenue_tp_cart_action).performClick()
        // The screen finishing marks the cart as saved.
        StandIn.waitFor("the cart") { add.isFinishing }
        assertEquals(2, EmvenueExternalTicketMaster.getInstance(context).cartCount)

        // The cart: transfer its seats to a friend.
        tickets.pause().resume()
        assertEquals("2", tickets.get().requireViewById<TextView>(R.id.emvenue_tp_cartcount).text.toString())
        tickets.get().requireViewById<View>(R.id.cartlayout).performClick()
        val cart = started(EmvenueTpAddToCartActivity::class.java)
        cart.requireViewById<EditText>(R.id.emvenue_tp_recipient_email).setText("friend@example.com")
        cart.requireViewById<View>(R.id.emvenue_tp_cart_action).performClick()
        StandIn.waitFor("the transfer") { cart.isFinishing }
        // After the transfer the master's cart count reads -1.
        assertEquals(-1, EmvenueExternalTicketMaster.getInstance(context).cartCount)
        val sent = StandIn.server.emvenue.transfers.last()
        // The transfer sent to the server carries the two checked seats' ticket ids, in order.
        assertEquals(listOf("T-1", "T-2"), sent.getAsJsonArray("ticketIds").map { it.asString })

        // My transfers.
        tickets.get().requireViewById<View>(R.id.my_transfer_lbl).performClick()
        // Runs the work the tap posted to the main looper before the list is looked for.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val transfers = tickets.get().requireViewById<LinearLayout>(R.id.emvenue_tp_transfers_list)
        StandIn.waitFor("my transfers") { transfers.childCount == 1 }
        // A row reads the event, an arrow, the recipient, the seat count in brackets and the
        // transfer's status.
        assertEquals("Championship Game → friend@example.com (2) Pending", (transfers.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheServersMessage() {
        signUpToTheApp("pat-wrong@example.com")
        val signIn = signIn("Interception!")
        StandIn.waitFor("the refusal") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Invalid e-mail or password", shadowOf(dialog).message.toString())
        assertFalse(signIn.isFinishing)
        assertEquals(null, com.alnovex.emvenue.utils.EmvenueUtility.getInstance(context).myPatronId)
    }

    @Test
    fun forgotPasswordLoadsItsPage() {
        EmvenueExternalTicketMaster.getInstance(context).openPaciolanModule()
        started(EmvenueTpSigninActivity::class.java).requireViewById<View>(R.id.forgot_password).performClick()
        val page = started(EmvenueTpForgotPasswordActivity::class.java)
        val url = context.getString(R.string.emvenue_tp_forgotpassword_url)
        // The WebView must have loaded the address from the string resource, and readText then
        // fetches that page to check its content.
        assertEquals(url, shadowOf(page.requireViewById<WebView>(R.id.forgot_password_webview)).lastLoadedUrl)
        assertTrue(URL(url).readText().contains("Send reset link"))
    }

    @Test
    fun theTransferBarHidesOnlyForASeatAlreadyInTheCart() {
        // A patron link (paciolan?patronId=) and the tickets link (paciolan/tickets), as DeepLinks hands them on.
        EmvenueMaster.getInstance(context).savePatronID("P-1002")
        EmvenueExternalTicketMaster.getInstance(context).callMyTicketsListAPI()
        val list = started(EmvenueTpTicketsActivity::class.java).requireViewById<RecyclerView>(R.id.vertical_recycler)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        StandIn.waitFor("this month's tickets") { list.visibility == View.VISIBLE && list.adapter?.itemCount == 1 }
        list.row(0).performClick()
        val scan = started(EmvenueTpMyTicketsScanActivity::class.java)
        scan.requireViewById<View>(R.id.bottom_layout).performClick()
        val add = started(EmvenueTpAddToCartActivity::class.java)
        (add.requireViewById<View>(R.id.emvenue_tp_cart_action).parent as ViewGroup).getChildAt(1).let { (it as CheckBox).isChecked = true }
        add.requireViewById<View>(R.id.emvenue_tp_cart_action).performClick()
        StandIn.waitFor("the cart") { add.isFinishing }

        // Seat 1 (page 0) is in the cart, seat 2 (page 1) isn't.
        val fragment = scan.supportFragmentManager.fragments.filterIsInstance<EmvenueTpMyTicketsScanFragment>().single()
        val bar = scan.requireViewById<View>(R.id.bottom_layout)
        // Called directly with a page index: the page whose seat is in the cart hides the bar as
        // INVISIBLE, keeping its space, while the other page shows it.
        fragment.showTransfersBottomBar(0)
        assertEquals(View.INVISIBLE, bar.visibility)
        fragment.showTransfersBottomBar(1)
        assertEquals(View.VISIBLE, bar.visibility)
    }
}
