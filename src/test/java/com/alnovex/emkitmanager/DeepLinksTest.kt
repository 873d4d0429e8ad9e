/*
 * Robolectric tests of EmkitMaster.handleDeepLink for the Paciolan ticket links and for the wallet
 * link that needs a signed-in user. Each link is sent with the app's own scheme, built from emkit
 * and the API key. Its outcome is read from an Outcome notifier or from the latest activity
 * Robolectric recorded as started. setUp resets the SDK singletons before each test, so no user or
 * patron carries over.
 */
package com.alnovex.emkitmanager

import android.Manifest
import android.app.Application
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster
import com.alnovex.emvenue.tickets.thirdparty.paciolan.EmvenueTpTicketsActivity
import com.alnovex.emvenue.utils.EmvenueUtility
import com.alnovex.initv2.SdkSingletons
import com.alnovex.initv2.holder.EmkitDeeplinkNotifier
import com.alnovex.initv2.model.EmkitErrorCode
import com.alnovex.venueidentity.holder.VzLoginNotifier
import com.alnovex.venueidentity.model.EmvUserData
import com.alnovex.venueidentity.model.VzUserProfile
import com.alnovex.venuewallet.EcommerceMainActivity
import com.lanmefen.utils.StandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/** The links of the SDK's Paciolan tickets and of the wallet's pay-and-manage screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SubscriberApplication::class)
class DeepLinksTest {

    private val server = StandIn.server
    private val context: Application = RuntimeEnvironment.getApplication()
    private val scheme = "emkit" + context.getString(R.string.emkitAPIKey)
    private lateinit var master: EmkitMaster

    /** What the link reported: the link on success, else the error's name. */
    private class Outcome : EmkitDeeplinkNotifier {
        /**
         * Read right after handleDeepLink returns, so it stays null for a link that reports later
         * or never.
         */
        var value: String? = null
        override fun onSuccess(deepLink: String?, fragment: Fragment?) { value = deepLink }
        override fun onFailure(errorCode: EmkitErrorCode?) { value = errorCode?.name }
    }

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        master = EmkitMaster.getInstance(context)
    }

    private fun open(link: String) = Outcome().also { master.handleDeepLink("$scheme://$link", it) }

    /**
     * Removes and returns the intent of the most recently started activity.
     */
    private fun started(): Intent = shadowOf(context).nextStartedActivity

    @Test
    fun paciolanLinksSaveThePatronAndShowItsTicketsAndTransfers() {
        // The only effect of this link that is checked is the saved patron id.
        open("paciolan?patronId=P-1001")
        assertEquals("P-1001", EmvenueUtility.getInstance(context).myPatronId)

        open("paciolan/tickets")
        // The tickets link loads the patron's tickets from the server before its screen is
        // checked.
        StandIn.waitFor("the patron's tickets") { EmvenueExternalTicketMaster.getInstance(context).ticketsList != null }
        assertEquals(EmvenueTpTicketsActivity::class.java.name, started().component!!.className)

        open("paciolan/tickets/transfer?transfer_id=T-7")
        val transfer = started()
        assertEquals(EmvenueTpTicketsActivity::class.java.name, transfer.component!!.className)
        assertEquals("T-7", transfer.getStringExtra("transfer_id"))

        // On success the notifier gets back the full link, scheme included.
        assertEquals("$scheme://accountmanager?provider=paciolan", open("accountmanager?provider=paciolan").value)
        assertEquals(EmvenueTpTicketsActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun vzpayPayLaunchOpensPayAndManageOnlyForASignedInUser() {
        val link = "vzpay?view=app&launch=PAY"
        // With no one signed in, this link fails with Unauthorized.
        assertEquals(EmkitErrorCode.Unauthorized.name, open(link).value)

        // The sign-up's init goes ahead once the SDK's permissions are granted.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var signedUp = false
        // A random address makes each run sign up a new user; a failure throws from the notifier.
        master.registerUser(EmvUserData().apply { emailAddress = "${UUID.randomUUID()}@example.org"; password = "pw" }, object : VzLoginNotifier() {
            override fun onSuccess(userProfile: VzUserProfile) { signedUp = true }
            override fun onFailure(code: Int, message: String) { throw AssertionError(message) }
        })
        StandIn.waitFor("sign-up") { signedUp }

        // After the sign-up the same link succeeds and opens the wallet activity flagged for pay
        // and manage.
        assertEquals("$scheme://$link", open(link).value)
        val intent = started()
        assertEquals(EcommerceMainActivity::class.java.name, intent.component!!.className)
        assertEquals("payandmanage", intent.getStringExtra("fromFlag"))
    }
}
