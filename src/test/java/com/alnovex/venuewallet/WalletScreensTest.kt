package com.alnovex.venuewallet

import android.app.Application
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alnovex.initv2.SdkSingletons
import com.alnovex.venueidentity.core.IdentityConfig
import com.alnovex.venueidentity.model.IdentityClaimsObject
import com.alnovex.venueidentity.model.IdentitySignUpData
import com.alnovex.venueidentity.model.IdentitySignUpRequest
import com.alnovex.venueidentity.model.IdentitySignUpUser
import com.alnovex.venueidentity.model.VzUserProfile
import com.alnovex.venueidentity.holder.VzLoginNotifier
import com.alnovex.venueidentity.utils.IdentityUtility
import com.alnovex.venuewallet.fragments.EcommercePaymentFragment
import com.alnovex.venuewallet.fragments.EcommerceWalletMainFragment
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
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class WalletScreensTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
    }

    /** Signs a new user up and in, as the app does before it opens the wallet. */
    private fun signIn(email: String) {
        StandIn.server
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
            claims = listOf(IdentityClaimsObject().apply { uri = "http://wso2.org/claims/emailaddress"; value = email })
        }
        core.signUpUser(IdentitySignUpRequest().apply { userRequest = IdentitySignUpData().apply { this.user = user; properties = arrayListOf() } }, login)
        StandIn.waitFor("sign-up") { profile != null }
        profile = null
        core.signInUser(email, "pw", login)
        StandIn.waitFor("sign-in") { profile != null }
    }

    /** The wallet activity that VenueWalletManager.openWallet starts. */
    private fun openWallet(): FragmentActivity {
        VenueWalletManager.getInstance(context).openWallet(context)
        val intent = shadowOf(context).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().get()
    }

    private fun texts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).flatMap { i ->
            listOf(R.id.card_item_detail, R.id.category_title).mapNotNull { list.getChildAt(i).findViewById<TextView>(it)?.text?.toString() }
        }
    }

    private fun <T> fragment(activity: FragmentActivity, type: Class<T>): T? =
        activity.supportFragmentManager.fragments.filterIsInstance(type).lastOrNull()

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    @Test
    fun addsACardThroughVantivsSetupAndHostedPage() {
        signIn("vantiv@example.org")
        val activity = openWallet()
        val list = activity.requireViewById<RecyclerView>(R.id.walletrecyclerview)
        StandIn.waitFor("the wallet's cards") { list.adapter != null && texts(list).contains("•••• 4242") }

        activity.requireViewById<View>(R.id.ecom_addcard_layout).performClick()
        idle()
        // The config has terms of service: accepting them opens Vantiv's billing form.
        activity.requireViewById<View>(R.id.tc_accept).performClick()
        idle()
        activity.requireViewById<EditText>(R.id.wallet_card_holder_name).apply { shadowOf(activity).setCurrentFocus(this); setText("Ada Lovelace") }
        activity.requireViewById<EditText>(R.id.wallet_card_zip).setText("10001")
        activity.requireViewById<View>(R.id.nextbtn).performClick()
        StandIn.waitFor("the hosted card page") { fragment(activity, EcommercePaymentFragment::class.java) != null }
        idle()
        val webView = activity.requireViewById<WebView>(R.id.payment_webview)
        val page = shadowOf(webView).lastLoadedUrl
        val setupId = page.substringAfter("TransactionSetupID=")
        assertEquals(StandIn.server.wallet.setups.keys, setOf(setupId))

        // The device's browser: the page's form posts the card, and Vantiv answers with the return URL.
        assertTrue(URL(page).readText().contains("name=\"cardNumber\""))
        val post = URL(page.substringBefore("?")).openConnection() as HttpURLConnection
        post.instanceFollowRedirects = false
        post.requestMethod = "POST"
        post.doOutput = true
        val form = mapOf("TransactionSetupID" to setupId, "cardholderName" to "Ada Lovelace", "cardNumber" to "4111 1111 1111 1111",
            "expMonth" to "09", "expYear" to "2031", "cvv" to "123")
        post.outputStream.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
        assertEquals(303, post.responseCode)
        val back = post.getHeaderField("Location")
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, back))

        // The add-card screens close and the wallet lists the new card.
        StandIn.waitFor("the new card in the wallet") {
            fragment(activity, EcommerceWalletMainFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.walletrecyclerview)
                ?.let { it.adapter != null && texts(it).contains("•••• 1111") } == true
        }
        assertEquals(null, fragment(activity, EcommercePaymentFragment::class.java))
    }
}
