/*
 * Robolectric tests of the wallet SDK's entry points (openWallet, payWithWallet and callWalletAPI)
 * run against StandIn's server. Each test signs a user up and in, opens or prepares the wallet,
 * and checks the screens, the callbacks and the server's records. Some tests edit the server's
 * config JSON in place and put the value back in a finally block. tearDown makes the payment route
 * refuse charges again, takes any started screen through pause, stop and destroy, and clears
 * VenueWalletManager's static notifiers and payment request. Helpers find views by text or type,
 * decode a drawn QR code with ZXing, and drive a cart checkout as a host app does.
 */
package com.alnovex.venuewallet

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.graphics.drawable.BitmapDrawable
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.After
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
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import java.time.Duration
import com.alnovex.venuewallet.utils.EmWalletQrCodeView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import android.widget.EditText
import android.widget.CheckBox
import android.app.AlertDialog
import org.robolectric.shadows.ShadowAlertDialog
import com.alnovex.venuewallet.mobileordering.model.OrderingVendor
import com.alnovex.venuewallet.model.AppCustomData
import com.alnovex.venuewallet.model.EmvOrderVendor
import com.alnovex.venuewallet.model.EmvPaymentItem
import com.alnovex.venuewallet.model.EmvPaymentRequest
import com.alnovex.venuewallet.model.eMVOrderType
import com.alnovex.venuewallet.model.eMVPaymentItemType
import com.alnovex.venuewallet.model.ordering.PayCheckoutResponse
import com.alnovex.venuewallet.model.ordering.PayError
import com.alnovex.venuewallet.notifiers.EcommerceWalletPayNotifier
import com.ncorti.slidetoact.SlideToActView
import org.robolectric.android.controller.ActivityController
import com.google.gson.JsonParser
import java.util.function.Predicate
import server.WalletRoutes
import com.alnovex.initv2.EmkitInitMaster
import com.alnovex.initv2.model.EmkitAppearanceConfig
import com.alnovex.venuewallet.fragments.EcommerceWalletPayFragment
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.venuewallet.holder.PrepareWalletNotifier

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        // Read ahead of any sign-in, as WalletScreensTest does; the value is dropped.
        StandIn.server
    }

    /** The wallet's screen of the test: the user leaves it at the end. */
    private var screen: ActivityController<EcommerceWalletActivity>? = null

    @After
    fun tearDown() {
        // The default that refuses every charge; aCheckoutThatTheTestSetsToPaid replaces it for
        // one test.
        WalletRoutes.payment = Predicate { false }
        // The safe calls skip closing when no screen was started.
        screen?.pause()?.stop()?.destroy()
        // These are static on VenueWalletManager, so without this reset one test's notifier or
        // request would carry into the next.
        VenueWalletManager.walletPayNotifier = null
        VenueWalletManager.walletAuthorizePayNotifier = null
        VenueWalletManager.paymentRequest = null
    }

    companion object {
        /** Signs a new user up and in, as EmkitMaster does: the wallet's calls carry its token. */
        fun signIn(context: Context, email: String): String {
            // One notifier serves both the sign-up and the sign-in, and failure of either throws
            // through error().
            val core = IdentityConfig.buildIdentityCore(context)
            var profile: VzUserProfile? = null
            val login = object : VzLoginNotifier() {
                override fun onSuccess(userProfile: VzUserProfile) { profile = userProfile }
                override fun onFailure(code: Int, message: String) = error("sign-in failed: $code $message")
            }
            val user = IdentitySignUpUser().apply {
                username = email
                password = "pw"
                realm = "PRIMARY"
                tenantDomain = IdentityUtility.getInstance(context).identityTenant
                // The account's email claim holds the same address as the username.
                claims = listOf(IdentityClaimsObject().apply { uri = "http://wso2.org/claims/emailaddress"; value = email })
            }
            core.signUpUser(IdentitySignUpRequest().apply { userRequest = IdentitySignUpData().apply { this.user = user; properties = arrayListOf() } }, login)
            StandIn.waitFor("sign-up") { profile != null }
            // Cleared between the two calls so the second wait ends on the sign-in's profile, not
            // on the sign-up's.
            profile = null
            core.signInUser(email, "pw", login)
            StandIn.waitFor("sign-in") { profile != null }
            // The uuid of the signed-in profile; the server keys each user's wallet by it.
            return profile!!.uuid!!
        }
    }

    private fun signIn(email: String) = signIn(context, email)

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()

    /** The activity that the SDK call started, with the extras that it put. */
    private fun started(): EcommerceWalletActivity {
        val intent = shadowOf(context).nextStartedActivity
        // Fails unless the SDK call started EcommerceWalletActivity.
        assertEquals(EcommerceWalletActivity::class.java.name, intent.component!!.className)
        // visible() attaches the window, so views are laid out and can be drawn.
        screen = Robolectric.buildActivity(EcommerceWalletActivity::class.java, intent).setup().visible()
        return screen!!.get()
    }

    /** The wallet's home list once the server's cards are in, laid out. */
    private fun cardList(activity: EcommerceWalletActivity): RecyclerView {
        val list = activity.requireViewById<RecyclerView>(R.id.walletrecyclerview)
        // measure(0, 0) passes UNSPECIFIED specs; the layout at 1080x4000 then binds rows, and the
        // check runs again until a row shows 4242.
        StandIn.waitFor("the wallet's cards") { list.adapter != null && texts(list.also { it.measure(0, 0); it.layout(0, 0, 1080, 4000) }).any { it.contains("4242") } }
        return list
    }

    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { r -> texts(r).any { it.contains(text) } }

    @Test
    fun theWalletOpensOnTheServersConfigAndListsCardsSvCardsAndBenefits() {
        signIn("wallet-ada@example.org")
        VenueWalletManager.getInstance(context).openWallet(context)
        val shown = texts(cardList(started()))
        for (expected in listOf("Concessions discount", "Suite credit", "Sec 112 - Row C - Seat 7", "Gift Card", "\$25.00", "Loaded Value", "4242", "5454")) {
            assertTrue("$expected in $shown", shown.any { it.contains(expected) })
        }
    }

    /** With coupons off, the benefits show on the first open, though their answer comes after the cards'. */
    @Test
    fun withCouponsOffTheBenefitsShowOnTheFirstOpen() {
        // The server's config is edited in place, so the finally block must put coupons back on
        // for later tests.
        val settings = StandIn.server.wallet.data.getAsJsonObject("config").getAsJsonObject("configDict").getAsJsonObject("settings")
        settings.addProperty("coupons", false)
        try {
            signIn("wallet-ivy@example.org")
            // The wallet prepared at sign-in, as the app's path has it: the open list draws the cards at once.
            val prepare = object : PrepareWalletNotifier {
                var prepared = false
                override fun onWalletPrepared() { prepared = true }
                override fun onWalletPrepareError() = error("no code")
                override fun onWalletPrepareError(errorCode: EmkitErrorCode?) = error("$errorCode")
            }
            // The flag is set before callWalletAPI;
            // walletServicesPrepareTheWalletForASignedInUserOnly checks that it is cleared once
            // the wallet is prepared.
            VenueWalletManager.getInstance(context).setAPICallHappening(true)
            WalletServicesManager.getInstance(context).callWalletAPI(prepare)
            StandIn.waitFor("the wallet") { prepare.prepared }
            VenueWalletManager.getInstance(context).openWallet(context)
            val list = cardList(started())
            // Laid out again on each check, so a row bound after the benefits' answer arrives is
            // read.
            StandIn.waitFor("the benefits") { texts(list.also { it.layout(0, 0, 1080, 4000) }).any { it.contains("Concessions discount") } }
        } finally {
            settings.addProperty("coupons", true)
        }
    }

    /** The wallet closed before its header image arrives: the image lands on the header it was meant for. */
    @Test
    fun theWalletClosedBeforeItsHeaderImageArrivesKeepsTheAppUp() {
        // The first appearance entry of the server's config gets a header image, and the finally
        // block clears it again.
        val appearance = StandIn.server.wallet.data.getAsJsonObject("config").getAsJsonObject("configDict").getAsJsonArray("appearance")[0].asJsonObject
        appearance.addProperty("headerBgImage", "emvenue_tp_selecteddot")
        try {
            signIn("wallet-hank@example.org")
            VenueWalletManager.getInstance(context).openWallet(context)
            // Closed once the cards are in: the image loader hands its result on 200 ms later, on the looper's clock.
            val wallet = Robolectric.buildActivity(EcommerceWalletActivity::class.java, shadowOf(context).nextStartedActivity).create().start().resume()
            cardList(wallet.get())
            // The header view is kept past the activity's destroy so its background can still be
            // checked.
            val header = wallet.get().requireViewById<View>(R.id.main_header_layout)
            wallet.pause().stop().destroy()
            // Each check moves the looper's clock 200 ms on, so the image loader's delayed
            // hand-off runs.
            StandIn.waitFor("the header image") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); header.background is BitmapDrawable }
        } finally {
            appearance.addProperty("headerBgImage", "")
        }
    }

    /** The text of the QR code that the view draws. */
    private fun drawnQr(view: View): String {
        var drawn: Bitmap? = null
        // The canvas keeps the last bitmap drawn with the position-and-paint overload; the view is
        // expected to draw its code that way, or drawn stays null and the !! throws.
        view.draw(object : Canvas() {
            override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) { drawn = bitmap }
        })
        return qrText(drawn!!)
    }

    private fun qrText(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        // Copies ARGB pixels row by row, with the bitmap's width as stride, into an array for
        // ZXing's luminance source.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // decode throws when no QR code is found, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    /** The last view of the type on screen (the top screen's). */
    private fun <T : View> find(root: View, type: Class<T>): T? =
        if (type.isInstance(root)) type.cast(root)
        else if (root is ViewGroup) (root.childCount - 1 downTo 0).firstNotNullOfOrNull { find(root.getChildAt(it), type) } else null

    @Test
    fun payShowsAQrCodeThatTheServerMadeForTheChosenCard() {
        val uuid = signIn("wallet-bea@example.org")
        VenueWalletManager.getInstance(context).openWallet(context)
        val activity = started()
        row(cardList(activity), "4242").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Width above zero shows that the code view has been laid out and can be drawn.
        StandIn.waitFor("the pay code") { find(activity.window.decorView, EmWalletQrCodeView::class.java)?.let { it.width > 0 } == true }
        val code = drawnQr(find(activity.window.decorView, EmWalletQrCodeView::class.java)!!)
        // payCodes is keyed by the code's text, so the decoded text must match a code the server
        // made.
        val paid = StandIn.server.wallet.payCodes[code]!!
        assertEquals("cc-1001", paid.get("creditCard").asString)
        assertEquals(uuid, paid.get("user").asString)
    }

    /**
     * The cast fails when no dialog has been shown yet.
     */
    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * Null when no dialog has been shown or it has no message, so it can be polled inside waitFor.
     */
    private fun dialogMessage(): String? = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.let { shadowOf(it).message?.toString() }

    @Test
    fun aCardIsEditedAndThenDeletedOnTheServer() {
        val uuid = signIn("wallet-cy@example.org")
        VenueWalletManager.getInstance(context).openWallet(context)
        val activity = started()
        row(cardList(activity), "5454").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.requireViewById<View>(R.id.uparrow).performClick()
        activity.requireViewById<EditText>(R.id.wallet_card_first_name).setText("Cyrus")
        activity.requireViewById<EditText>(R.id.wallet_card_last_name).setText("Smith")
        activity.requireViewById<EditText>(R.id.wallet_card_expiry_date).setText("09/31")
        // A lambda, so each call reads the server's card as it is then; null once the card is
        // deleted.
        val card = { StandIn.server.wallet.wallet(uuid).getAsJsonArray("cards").map { it.asJsonObject }.firstOrNull { it.get("id").asString == "cc-1002" } }
        // The server refuses a CVV of two digits, and the card stays as it was.
        activity.requireViewById<EditText>(R.id.wallet_card_cvv).setText("12")
        activity.requireViewById<View>(R.id.save_btn).performClick()
        StandIn.waitFor("the refusal") { dialogMessage() == context.getString(R.string.venue_wallet_edit_card_unsuccessful_msg) }
        // The refused save left the card's first name as the server had it.
        assertEquals("Ada", card()!!.get("first_name").asString)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        activity.requireViewById<EditText>(R.id.wallet_card_cvv).setText("123")
        activity.requireViewById<View>(R.id.save_btn).performClick()
        StandIn.waitFor("the edit") { card()?.get("first_name")?.asString == "Cyrus" }
        // 09/31 reaches the server as month 09 and year 2031; the zip, not typed here, keeps
        // 10001.
        assertEquals(listOf("Smith", "09", "2031", "10001"), listOf("last_name", "exp_month", "exp_year", "zip").map { card()!!.get(it).asString })
        StandIn.waitFor("the edit's message") { dialogMessage() == context.getString(R.string.venue_wallet_edit_card_successful_msg) }
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        row(cardList(activity), "5454").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.requireViewById<View>(R.id.delete_btn).performClick()
        // Confirms the delete in the dialog that the delete button raises.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.waitFor("the delete") { card() == null }
        StandIn.waitFor("the delete's message") { dialogMessage() == context.getString(R.string.venue_wallet_delete_card_successful_msg) }
        // Only the other card is left in the server's list.
        assertEquals(listOf("cc-1001"), StandIn.server.wallet.wallet(uuid).getAsJsonArray("cards").map { it.asJsonObject.get("id").asString })
    }

    private fun clickable(root: View, text: String): View? =
        if (root.isClickable && texts(root).contains(text)) root
        else if (root is ViewGroup) (0 until root.childCount).firstNotNullOfOrNull { clickable(root.getChildAt(it), text) } else null

    /** What the host app's pay notifier heard of a checkout. */
    private class Outcome {
        /**
         * Set from onPaySuccess; the checkout's response text, read later as JSON.
         */
        var paid: String? = null
        /**
         * Set from onAuthorizeError when the payment is refused.
         */
        var declined: PayError? = null
    }

    /**
     * Pays the stand-in cart (two items, a fee, at the point of sale where the user's benefits
     * apply) with payWithWallet, as the host app does: card 4242, the tip capsule, then the swipe.
     */
    private fun checkout(tip: String?, orderType: Int = eMVOrderType.FOOD_ORDER.value, cartId: String = "cart-9001"): Pair<EcommerceWalletActivity, Outcome> {
        val (activity, outcome) = openCart(orderType, cartId)
        row(cardList(activity), "4242").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tip capsule is found by its visible label, such as "18%".
        if (tip != null) clickable(activity.window.decorView, tip)!!.performClick()
        val slider = find(activity.window.decorView, SlideToActView::class.java)!!
        // Calls the slider's completion listener directly, as a finished swipe would, without
        // running the slide.
        slider.onSlideToActAnimationEventListener!!.onSlideCompleteAnimationEnded(slider)
        // With no tip the wait is skipped, and the caller waits for its own outcome.
        if (tip != null) StandIn.waitFor("the checkout") { outcome.paid != null || outcome.declined != null }
        return activity to outcome
    }

    /** The wallet opened to pay a cart of 18.00 of the given order type, as an ordering screen opens it. */
    private fun openCart(orderType: Int, cartId: String): Pair<EcommerceWalletActivity, Outcome> {
        val request = EmvPaymentRequest().apply {
            appCustomData = AppCustomData().apply {
                locatioId = "loc-1"; posID = "pos-1"; phoneNumber = "5550100"
                orderingVendor = OrderingVendor().apply {
                    // Tip options are separated by "|"; the labels the checkout clicks ("18%",
                    // "20%") come from this list.
                    vendorAcceptTips = context.getString(R.string.order_pre_order_tip); vendorTipPercentageOptions = "15%|18%|20%"
                }
            }
            emvOrderDetails = EmvPaymentRequest.EmvOrderDetails().apply {
                // 18.0 is the cart's total before offerings; the item below carries the same
                // amount.
                cartID = cartId; totalAmount = 18.0f; this.orderType = orderType; orderVendor = EmvOrderVendor.APPETIZE.value
            }
            emvPaymentSummary = EmvPaymentRequest.EmvPaymentSummary().apply {
                paymentItems = arrayListOf(EmvPaymentItem().apply {
                    itemTitle = context.getString(R.string.venue_wallet_order_total_line_item); amount = 18.0; itemType = eMVPaymentItemType.ORDERTOTAL.value
                })
            }
        }
        val outcome = Outcome()
        VenueWalletManager.getInstance(context).payWithWallet(context, request, object : EcommerceWalletPayNotifier {
            override fun onPaySuccess(result: PayCheckoutResponse?) { outcome.paid = result!!.checkoutResponse }
            // A failure callback throws, so only an approval or a refusal can end the checkout's
            // wait.
            override fun onPayFailure() = error("failed")
            override fun onWalletClosed(closeType: Int) {}
            override fun onAuthorizeError(payError: PayError?) { outcome.declined = payError }
        })
        return started() to outcome
    }

    @Test
    fun aSplitPaymentsTickedCardStaysTickedWhenItsRowIsBoundAgain() {
        val settings = StandIn.server.wallet.data.getAsJsonObject("config").getAsJsonObject("configDict").getAsJsonObject("settings")
        settings.addProperty("splitPayments", true)
        try {
            signIn("wallet-sid@example.org")
            val list = cardList(openCart(eMVOrderType.FOOD_ORDER.value, "cart-9003").first)
            (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.category_split) }.first { it?.visibility == View.VISIBLE }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The list is laid out again and the row found again on each call, since a rebind may
            // put the row in a different view.
            fun tick() = row(list.also { it.measure(0, 0); it.layout(0, 0, 1080, 4000) }, "\$25.00").requireViewById<CheckBox>(R.id.card_item_check)
            tick().performClick()
            assertTrue(tick().isChecked)
            // Scrolled away and back: the row is bound again, with the wallet's choice.
            list.adapter!!.notifyDataSetChanged()
            assertTrue(tick().isChecked)
        } finally {
            settings.addProperty("splitPayments", false)
        }
    }

    @Test
    fun aCartCheckoutWithATipIsDeclinedByTheStandInPayment() {
        val uuid = signIn("wallet-dee@example.org")
        val (activity, outcome) = checkout("18%")
        // The cart's 18.00 less its offerings at pos-1 (10% of 16.50, then 5.00 off) is 11.35; 18% tip 2.04.
        assertEquals("Payment of \$13.39 declined", outcome.declined!!.errorMessage)
        // A refused food checkout still closes the wallet.
        assertTrue(activity.isFinishing)
        // A refused charge leaves no order on the server.
        assertEquals(0, StandIn.server.wallet.wallet(uuid).getAsJsonArray("orders").size())
    }

    @Test
    fun aCheckoutThatTheTestSetsToPaidIsKeptWithItsTotalAndTip() {
        val uuid = signIn("wallet-eve@example.org")
        // Only charges of kind "checkout" are approved; any other charge is still refused.
        WalletRoutes.payment = Predicate { charge -> charge.get("kind").asString == "checkout" }
        val (activity, outcome) = checkout("20%")
        val order = StandIn.server.wallet.wallet(uuid).getAsJsonArray("orders").single().asJsonObject
        // 20% of the discounted 11.35 is 2.27, and 11.35 plus 2.27 gives the final 13.62.
        assertEquals(listOf("13.62", "2.27", "4242"), listOf(order.get("finalAmount").asString, order.get("tipAmount").asString,
            order.getAsJsonObject("creditCard").get("last4").asString))
        // The checkout response handed to the host app names the order that the server kept.
        assertEquals(order.get("identifier").asString, JsonParser.parseString(outcome.paid).asJsonObject.get("eCommerceOrderIdentifier").asString)
        assertTrue(activity.isFinishing)

        // A cart at a point of sale where none of the user's benefits apply has no discount; it is paid too.
        StandIn.server.wallet.addCart("cart-9002", JsonParser.parseString(
            """{"pointOfSale": "pos-9", "items": [{"id": "i-2", "name": "Soda", "price": 4.5, "qty": 1, "unitPrice": 4.5}], "otherTaxFees": []}""").asJsonObject)
        // Its own cart id, so this second checkout does not reuse the first cart.
        assertNotNull(checkout("20%", cartId = "cart-9002").second.paid)
        assertEquals("cart-9002", StandIn.server.wallet.wallet(uuid).getAsJsonArray("orders").last().asJsonObject.get("cartId").asString)
    }

    @Test
    fun walletServicesPrepareTheWalletForASignedInUserOnly() {
        var error: EmkitErrorCode? = null
        val prepare = object : PrepareWalletNotifier {
            var prepared = false
            override fun onWalletPrepared() { prepared = true }
            override fun onWalletPrepareError() = error("no code")
            override fun onWalletPrepareError(errorCode: EmkitErrorCode?) { error = errorCode }
        }
        WalletServicesManager.getInstance(context).callWalletAPI(prepare)
        // Asked before any sign-in, the prepare must end in an error code.
        StandIn.waitFor("the refusal") { error != null }
        assertEquals(EmkitErrorCode.LOYALTY_USER_NOT_SIGNEDIN, error)

        val uuid = signIn("wallet-fay@example.org")
        // The flag is set before the call, and the asserts below show it cleared once the wallet
        // is prepared.
        VenueWalletManager.getInstance(context).setAPICallHappening(true)
        WalletServicesManager.getInstance(context).callWalletAPI(prepare)
        StandIn.waitFor("the wallet") { prepare.prepared }
        val manager = VenueWalletManager.getInstance(context)
        // The prepared card list keeps the server's order.
        assertEquals(listOf("4242", "5454"), manager.mainCardsList.map { it.last4 })
        // The last app-specific API of the prepared config is orderQRCode.
        assertEquals("orderQRCode", manager.configResponse.configDict.appSpecificAPI.last().api)
        assertTrue(!manager.isAPICallHappening)

        // The wallet opens on what was prepared; a card deleted from its actions leaves the open list.
        manager.openWallet(context)
        val activity = started()
        row(cardList(activity), "4242").performLongClick()
        // Item 2 of the card's actions is its delete, which a confirm dialog follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The server's list drops from two cards to one.
        StandIn.waitFor("the delete") { StandIn.server.wallet.wallet(uuid).getAsJsonArray("cards").size() == 1 }
        val list = activity.requireViewById<RecyclerView>(R.id.walletrecyclerview)
        // Laid out again on each check until no row shows 4242.
        StandIn.waitFor("the list without the card") { texts(list.also { it.measure(0, 0); it.layout(0, 0, 1080, 4000) }).none { it.contains("4242") } }
    }

    @Test
    fun aCardsPayActionOpensThePayScreenOnTheWalletsConfig() {
        signIn("wallet-gus@example.org")
        VenueWalletManager.getInstance(context).openWallet(context)
        val activity = started()
        // The pay screen reads the config that the home screen hands it under its other name.
        row(cardList(activity), "4242").performLongClick()
        // Item 0 of the card's actions opens the pay screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one pay fragment is attached.
        val pay = activity.supportFragmentManager.fragments.filterIsInstance<EcommerceWalletPayFragment>().single()
        assertEquals(listOf("Visa", "4242"), listOf(R.id.wallet_new_card_name, R.id.wallet_card_number).map {
            pay.requireView().findViewById<TextView>(it).text.toString() })
        // Once both code requests are answered, the code that the server made for the card (150 px).
        val qr = pay.requireView().findViewById<ImageView>(R.id.ecom_wallet_qrcode)
        StandIn.waitFor("the card's code") { (qr.drawable as? BitmapDrawable)?.bitmap?.width == 150 }
        // The code's text found in the server's payCodes ties it to card cc-1001.
        assertEquals("cc-1001", StandIn.server.wallet.payCodes[qrText((qr.drawable as BitmapDrawable).bitmap)]!!.get("creditCard").asString)
    }

    @Test
    fun aTicketOrdersPreAuthorizationThatTheStandInDeclinesIsShownOnTheCheckout() {
        signIn("wallet-hal@example.org")
        // The host app's appearance, as EmkitMaster saves it: a ticket order is paid only with one.
        EmkitInitMaster.getInstance(context).saveEMWalletAppearenceConfig(EmkitAppearanceConfig().apply { promoCardType = "2" })
        // No tip, so checkout does not wait, and the dialog below is awaited instead.
        val (activity, _) = checkout(null, eMVOrderType.TICKET_ORDER.value)
        StandIn.waitFor("the refusal") { dialogMessage()?.contains("declined") == true }
        // The order's total as the cart's checkout info set it (its offerings at pos-1 applied).
        assertEquals("Payment of \$11.35 declined", dialogMessage())
        // Unlike the food checkout's refusal, this refusal leaves the wallet open.
        assertTrue(!activity.isFinishing)
    }
}
