/*
 * Robolectric tests drive the wallet's screens end to end against StandIn's server. Each test
 * signs a new user up and in through WalletTest.signIn and opens the wallet through
 * VenueWalletManager. It then builds the activity from the intent that call started and clicks
 * through fragments and dialogs. Each test checks both what the screens show and what the server's
 * wallet data holds afterwards. setUp resets SdkSingletons and hands it the test Application
 * before every test, and tearDown puts back the default time zone that one test changes. Lists are
 * measured and laid out at a fixed size so their rows exist as children, and the main looper is
 * idled after clicks so posted UI work runs.
 */
package com.alnovex.venuewallet

import android.app.Application
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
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
import com.alnovex.venuewallet.fragments.EcommerceBenefitsConfirmationFragment
import com.alnovex.venuewallet.fragments.EcommercePaymentFragment
import com.alnovex.venuewallet.fragments.EcommerceTDAddRecipientFragment
import com.alnovex.venuewallet.fragments.EcommerceTDConfirmationFragment
import com.alnovex.venuewallet.fragments.EcommerceTransferBenefitsFragment
import com.alnovex.venuewallet.fragments.EcommerceTransferDiscountFragment
import com.alnovex.venuewallet.fragments.EcommerceWalletMainFragment
import com.alnovex.venuewallet.fragments.EcommerceWalletPayFragment
import com.alnovex.venuewallet.model.EcommerceTransferBenefits
import com.alnovex.venuewallet.model.EcommerceTransferBenefitsResponse
import com.alnovex.venuewallet.notifiers.EcommerceOfferingBenefitsNotifier
import com.alnovex.venuewallet.utils.EmWalletQrCodeView
import com.google.gson.Gson
import com.lanmefen.utils.StandIn
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class WalletScreensTest {

    /**
     * The Robolectric Application; every SDK call, intent lookup and string read in these tests
     * goes through it.
     */
    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
    }

    /**
     * JUnit builds a new instance for each test, so this holds the default zone from before that
     * test's changes.
     */
    private val zone: TimeZone = TimeZone.getDefault()

    /**
     * Undoes the New York zone that transfersABenefitEndingOnItsConfirmation sets, so later tests
     * see the zone they started with.
     */
    @After
    fun tearDown() = TimeZone.setDefault(zone)

    /** Signs a new user up and in, as the app does before it opens the wallet. */
    private fun signIn(email: String): String {
        // The property is only read and its value is dropped, ahead of the sign-in calls;
        // WalletTest.setUp reads it the same way.
        StandIn.server
        // Returns the uuid of the signed-in profile, which the tests use to look up this user's
        // wallet on the server.
        return WalletTest.signIn(context, email)
    }

    /** The wallet activity that VenueWalletManager.openWallet starts. */
    private fun openWallet(): FragmentActivity {
        // openWallet only starts an activity on the Application; the test takes that intent and
        // builds whatever class it names. setup() runs create, start and resume.
        VenueWalletManager.getInstance(context).openWallet(context)
        val intent = shadowOf(context).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().get()
    }

    private fun texts(list: RecyclerView): List<String> {
        // Exact 1080x20000 specs make the RecyclerView bind enough rows to fill the height, so
        // every row is a child that can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // From each child row, reads the card detail and category title when present; rows with
        // neither view add nothing because of mapNotNull.
        return (0 until list.childCount).flatMap { i ->
            listOf(R.id.card_item_detail, R.id.category_title).mapNotNull { list.getChildAt(i).findViewById<TextView>(it)?.text?.toString() }
        }
    }

    /**
     * When several fragments of the type are attached, the last one in the manager's list is
     * returned; null when none is attached.
     */
    private fun <T> fragment(activity: FragmentActivity, type: Class<T>): T? =
        activity.supportFragmentManager.fragments.filterIsInstance(type).lastOrNull()

    /**
     * Runs every task now due on the main looper, so clicks' posted work (fragment transactions,
     * dialogs) completes before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun addsACardThroughVantivsSetupAndHostedPage() {
        signIn("vantiv@example.org")
        val activity = openWallet()
        // Waits for the server's cards first, so the add-card row and its click handler are in
        // place.
        walletList(activity)
        activity.requireViewById<View>(R.id.ecom_addcard_layout).performClick()
        idle()
        // The config has terms of service: accepting them opens Vantiv's billing form.
        activity.requireViewById<View>(R.id.tc_accept).performClick()
        idle()
        // The holder's name field gets focus before its text is set, as the other form fields get
        // through type().
        activity.requireViewById<EditText>(R.id.wallet_card_holder_name).apply { shadowOf(activity).setCurrentFocus(this); setText("Ada Lovelace") }
        activity.requireViewById<EditText>(R.id.wallet_card_zip).setText("10001")
        activity.requireViewById<View>(R.id.nextbtn).performClick()
        // The hosted page's fragment appears only after the setup answer comes back, so waitFor is
        // used here instead of a single idle.
        StandIn.waitFor("the hosted card page") { fragment(activity, EcommercePaymentFragment::class.java) != null }
        idle()
        val webView = activity.requireViewById<WebView>(R.id.payment_webview)
        val page = shadowOf(webView).lastLoadedUrl
        // substringAfter keeps everything after the key, so this relies on TransactionSetupID
        // being the URL's last query parameter.
        val setupId = page.substringAfter("TransactionSetupID=")
        // The server must hold exactly one setup, and it must be the one whose id is in the page
        // the WebView loaded.
        assertEquals(StandIn.server.wallet.setups.keys, setOf(setupId))

        // The device's browser: the page's form posts the card, and Vantiv answers with the return URL.
        assertTrue(URL(page).readText().contains("name=\"cardNumber\""))
        // Posts to the page's path without its query; redirects are not followed, so the 303 and
        // its Location header can be read.
        val post = URL(page.substringBefore("?")).openConnection() as HttpURLConnection
        post.instanceFollowRedirects = false
        post.requestMethod = "POST"
        post.doOutput = true
        val form = mapOf("TransactionSetupID" to setupId, "cardholderName" to "Ada Lovelace", "cardNumber" to "4111 1111 1111 1111",
            "expMonth" to "09", "expYear" to "2031", "cvv" to "123")
        // Values are URL-encoded but keys are not: "Ada Lovelace" goes out as Ada+Lovelace, and
        // the card number's spaces go out as plus signs.
        post.outputStream.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
        assertEquals(303, post.responseCode)
        val back = post.getHeaderField("Location")
        // The return URL is handed to the WebView's client as if the page had navigated; the
        // client must claim it by returning true.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, back))

        // The add-card screens close and the wallet lists the new card.
        StandIn.waitFor("the new card in the wallet") {
            // Passes once the main fragment's list, laid out again on each check, shows the last
            // four digits of the card posted above.
            fragment(activity, EcommerceWalletMainFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.walletrecyclerview)
                ?.let { it.adapter != null && texts(it).contains("•••• 1111") } == true
        }
        // The payment fragment must be gone, not just covered by the wallet list.
        assertEquals(null, fragment(activity, EcommercePaymentFragment::class.java))
    }

    /**
     * The same fixed-size measure and layout as texts(), for callers that read rows themselves.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
    }

    /** The wallet's list once the server's cards are in. */
    private fun walletList(activity: FragmentActivity): RecyclerView {
        val list = activity.requireViewById<RecyclerView>(R.id.walletrecyclerview)
        // The wallet counts as loaded once card 4242 shows; the other tests' users have that card
        // too.
        StandIn.waitFor("the wallet's cards") { list.adapter != null && texts(list).contains("•••• 4242") }
        return list
    }

    /** The title row of a category of the wallet's list. */
    private fun header(list: RecyclerView, title: String): View {
        // find() runs again after the wait because the view found inside the condition is not
        // kept; each check lays the list out again so newly bound rows become children.
        fun find() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.category_title)?.text?.toString() == title }
        StandIn.waitFor("the category $title") { layout(list); find() != null }
        return find()!!
    }

    private fun dialogButton(which: Int) {
        // Throws if no dialog has been shown; the idle lets the button's handler finish its posted
        // work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        idle()
    }

    private fun type(activity: FragmentActivity, root: View, id: Int, text: String) =
        root.requireViewById<EditText>(id).apply { shadowOf(activity).setCurrentFocus(this); setText(text) }

    /** Ticks an event of the discount transfer's list and goes on. */
    private fun chooseEvent(activity: FragmentActivity, index: Int) {
        // The list is looked up again on each check because the discount transfer fragment may not
        // be attached yet.
        fun events() = fragment(activity, EcommerceTransferDiscountFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.recycler_view)
        StandIn.waitFor("the events") { events()?.adapter?.let { it.itemCount > 0 } == true }
        val events = events()!!
        layout(events)
        // index counts laid-out children from the top, so 0 is the first visible event;
        // bottom_layout then moves on to the next step.
        events.getChildAt(index).performClick()
        activity.requireViewById<View>(R.id.bottom_layout).performClick()
        idle()
    }

    @Test
    fun transfersADiscountToARecipientEndingOnItsConfirmation() {
        val uuid = signIn("td@example.org")
        val activity = openWallet()
        // The Benefits header row's category_benefits view starts the discount transfer.
        header(walletList(activity), "Benefits").requireViewById<View>(R.id.category_benefits).performClick()
        idle()
        chooseEvent(activity, 0)
        val form = fragment(activity, EcommerceTDAddRecipientFragment::class.java)!!.requireView()
        type(activity, form, R.id.tdrecipient_firstname, "Bo")
        type(activity, form, R.id.tdrecipient_lastname, "Recipient")
        type(activity, form, R.id.tdrecipient_email, "bo@example.org")
        form.requireViewById<View>(R.id.tdrecipient_complete_transfer_btn).performClick()
        idle()
        // Confirms the transfer in the dialog that the complete button raises.
        dialogButton(DialogInterface.BUTTON_POSITIVE)

        StandIn.waitFor("the confirmation") { fragment(activity, EcommerceTDConfirmationFragment::class.java)?.view != null }
        val confirmation = fragment(activity, EcommerceTDConfirmationFragment::class.java)!!.requireView()
        assertEquals("bo@example.org", confirmation.requireViewById<TextView>(R.id.transferto_value).text.toString())
        // Collects sharesOut from all of the user's benefits on the server.
        val shared = StandIn.server.wallet.wallet(uuid).getAsJsonArray("benefits").flatMap { it.asJsonObject.getAsJsonArray("sharesOut") }
        // distinct() reduces the recipients to a set, so this holds only if every share went to bo
        // and at least one exists.
        assertEquals(listOf("bo@example.org"), shared.map { it.asJsonObject.get("toUser").asString }.distinct())
    }

    @Test
    fun transfersABenefitEndingOnItsConfirmation() {
        // Away from UTC, the SV card to transfer from is still found by its start date.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        val uuid = signIn("tb@example.org")
        val activity = openWallet()
        // The Payment header's category_transfer view starts the transfer; a dialog comes first.
        header(walletList(activity), "Payment").requireViewById<View>(R.id.category_transfer).performClick()
        idle()
        // The user has a transferable SV card and shareable benefits: the transfer goes by the suite.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // Picks the second event of the list.
        chooseEvent(activity, 1)
        val form = fragment(activity, EcommerceTransferBenefitsFragment::class.java)!!.requireView()
        type(activity, form, R.id.transfer_amount, "12.5")
        type(activity, form, R.id.tdrecipient_firstname, "Cy")
        type(activity, form, R.id.tdrecipient_lastname, "Recipient")
        type(activity, form, R.id.tdrecipient_email, "cy@example.org")
        type(activity, form, R.id.tdrecipient_confirm_email, "cy@example.org")
        form.requireViewById<View>(R.id.complete_transfer_btn).performClick()
        idle()
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // The suite's event can't take the discounts: the server's 48102, then the benefit's plain transfer.
        StandIn.waitFor("the suite's answer") { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("is in the suites") }
        dialogButton(DialogInterface.BUTTON_POSITIVE)

        StandIn.waitFor("the confirmation") { fragment(activity, EcommerceBenefitsConfirmationFragment::class.java)?.view != null }
        val confirmation = fragment(activity, EcommerceBenefitsConfirmationFragment::class.java)!!.requireView()
        assertEquals("cy@example.org", confirmation.requireViewById<TextView>(R.id.transferto_value).text.toString())
        // 12.5 typed in the amount field is shown with two decimals and a dollar sign.
        assertEquals("\$12.50", confirmation.requireViewById<TextView>(R.id.transferto_amount_value).text.toString())
        val card = StandIn.server.wallet.wallet(uuid).getAsJsonArray("svCards").map { it.asJsonObject }.single { it.get("id").asString == "sv-2002" }
        // 27.50 after a 12.50 transfer means the SV card sv-2002 is debited by the typed amount,
        // from 40.00 before.
        assertEquals("27.50", card.get("balance").asString)
    }

    @Test
    fun payAndManagePaysWithACardsCodeAndOpensTheWallet() {
        val uuid = signIn("pm@example.org")
        VenueWalletManager.getInstance(context).openPayAndManage()
        val intent = shadowOf(context).nextStartedActivity
        // The pay-and-manage entry marks its intent with this flag, which EcommerceMainActivity
        // reads.
        assertEquals("payandmanage", intent.getStringExtra("fromFlag"))
        val activity = Robolectric.buildActivity(EcommerceMainActivity::class.java, intent).setup().get()
        val cards = activity.requireViewById<RecyclerView>(R.id.pay_manage_cards)
        // Exactly two cards must be bound before any row is read.
        StandIn.waitFor("the cards") { cards.adapter != null && cards.adapter!!.itemCount == 2 }
        layout(cards)
        // Child 1 is the second card row, the Mastercard ending 5454.
        assertEquals("•••• 5454", cards.getChildAt(1).requireViewById<TextView>(R.id.card_item_detail).text.toString())
        cards.getChildAt(1).performClick()
        idle()
        val pay = fragment(activity, EcommerceWalletPayFragment::class.java)!!.requireView()
        assertEquals("Mastercard", pay.requireViewById<TextView>(R.id.wallet_new_card_name).text.toString())
        assertEquals("5454", pay.requireViewById<TextView>(R.id.wallet_card_number).text.toString())
        // No code shows until the server has made the card's (150 px).
        StandIn.waitFor("the card's code") { (pay.requireViewById<ImageView>(R.id.ecom_wallet_qrcode).drawable as? BitmapDrawable)?.bitmap?.width == 150 }

        // Back pops the pay fragment and returns to the pay-and-manage list, whose wallet button
        // opens the wallet in the same activity.
        activity.onBackPressed()
        idle()
        activity.requireViewById<View>(R.id.pay_manage_wallet).performClick()
        idle()
        // A card's edit (its actions) opens over the wallet here too and sends the year in full.
        val row = walletList(activity).let { list -> (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.card_item_detail)?.text?.toString() == "•••• 5454" } }
        // A long click opens the card's action list; item 1 is its edit.
        row.performLongClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        // The expiry is typed as 09/31; the server must get month 09 and year 2031.
        activity.requireViewById<EditText>(R.id.add_card_expiry).setText("09/31")
        activity.requireViewById<View>(R.id.add_card_save).performClick()
        // A lambda, so each check reads the server's current card instead of a copy taken before
        // the save.
        val card = { StandIn.server.wallet.wallet(uuid).getAsJsonArray("cards").map { it.asJsonObject }.single { it.get("id").asString == "cc-1002" } }
        StandIn.waitFor("the edit") { card().get("exp_month").asString == "09" }
        assertEquals("2031", card().get("exp_year").asString)
    }

    @Test
    fun transferHistoryListsTheUsersTransfers() {
        signIn("th@example.org")
        // The transfer is sent straight through offeringBenefits as JSON, with no screen, so that
        // the history has one entry to list.
        val transfer = EcommerceTransferBenefits().apply {
            toUser = "dee@example.org"; firstName = "Dee"; lastName = "Recipient"; sourceCard = "sv-2002"; transferAmount = 5.0
        }
        var sent: EcommerceTransferBenefitsResponse? = null
        VenueWalletManager.getInstance(context).offeringBenefits(Gson().toJson(transfer), object : EcommerceOfferingBenefitsNotifier {
            override fun onOfferingBenefitsSuccess(response: EcommerceTransferBenefitsResponse) { sent = response }
            // error() throws, so a failure answer fails the test instead of leaving sent null
            // until the wait gives up.
            override fun onOfferingBenefitsFailure(errorReason: String?) = error("transfer failed: $errorReason")
        })
        StandIn.waitFor("the transfer") { sent != null }

        // The wallet's transfers dialog: "View" opens the history.
        val wallet = openWallet()
        header(walletList(wallet), "Payment").requireViewById<View>(R.id.category_transfer).performClick()
        idle()
        // The negative button is the dialog's View button; it starts a new activity instead of
        // changing this one.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        val intent = shadowOf(context).nextStartedActivity
        val activity = Robolectric.buildActivity(EcommerceMainActivity::class.java, intent).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.history_list)
        StandIn.waitFor("the history") { list.adapter != null }
        layout(list)
        // Exactly one item: the 5.00 transfer made above.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("\$5.00 of benefits · Loaded Value", list.getChildAt(0).requireViewById<TextView>(R.id.history_item_what).text.toString())
        assertEquals("Transferred to Dee Recipient (dee@example.org)", list.getChildAt(0).requireViewById<TextView>(R.id.history_item_to).text.toString())
    }

    private fun payCodeView(activity: FragmentActivity): EmWalletQrCodeView? {
        // Depth-first in child order from the given view; returns the first EmWalletQrCodeView
        // found, or null.
        fun find(v: View): EmWalletQrCodeView? = v as? EmWalletQrCodeView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }

    @Test
    fun thePayCodeIsRenewedWhenItsTimerRunsOut() {
        val uuid = signIn("qr@example.org")
        val activity = openWallet()
        val list = walletList(activity)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.card_item_detail)?.text?.toString() == "•••• 4242" }.performClick()
        idle()
        // Counts the server's pay codes made for this user.
        fun codes() = StandIn.server.wallet.payCodes.values.count { it.get("user").asString == uuid }
        StandIn.waitFor("the pay code") { codes() == 1 && payCodeView(activity)?.isRunning == true }
        // Keeps the first view instance so that it can be compared with the view shown after
        // renewal.
        val first = payCodeView(activity)

        // The config's timer is 60 s: the next code is asked for 5 s before the end and shown at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55))
        StandIn.waitFor("the next code") { codes() == 2 }
        // Another 5 s reaches the 60 s end, when the new code's view replaces the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val second = payCodeView(activity)!!
        // A different instance shows that the view was replaced and not just redrawn.
        assertNotSame(first, second)
        assertTrue(second.isRunning)
    }
}
