package com.alnovex.venuewallet

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.alnovex.venuewallet.utils.EmWalletQrCodeView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import server.WalletRoutes

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        StandIn.server
    }

    @After
    fun tearDown() {
        WalletRoutes.payment = java.util.function.Predicate { false }
    }

    /** Signs a new user up and in, as EmkitMaster does: the wallet's calls carry its token. */
    private fun signIn(email: String): String {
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
        return profile!!.uuid!!
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView && view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()

    /** The activity that the SDK call started, with the extras that it put. */
    private fun started(): EcommerceWalletActivity {
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(EcommerceWalletActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(EcommerceWalletActivity::class.java, intent).setup().visible().get()
    }

    /** The wallet's home list once the server's cards are in, laid out. */
    private fun cardList(activity: EcommerceWalletActivity): RecyclerView {
        val list = activity.requireViewById<RecyclerView>(R.id.walletrecyclerview)
        StandIn.waitFor("the wallet's cards") { list.adapter != null && texts(list.also { it.measure(0, 0); it.layout(0, 0, 1080, 4000) }).any { it.contains("4242") } }
        return list
    }

    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { r -> texts(r).any { it.contains(text) } }

    @Test
    fun theWalletOpensOnTheServersConfigAndListsCardsSvCardsAndBenefits() {
        signIn("ada@example.org")
        VenueWalletManager.getInstance(context).openWallet(context)
        val shown = texts(cardList(started()))
        println(shown)
        for (expected in listOf("Concessions discount", "Suite credit", "Gift Card", "\$25.00", "Loaded Value", "4242", "5454")) {
            assertTrue("$expected in $shown", shown.any { it.contains(expected) })
        }
    }

    /** The text of the QR code that the view draws. */
    private fun drawnQr(view: View): String {
        var drawn: Bitmap? = null
        view.draw(object : Canvas() {
            override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) { drawn = bitmap }
        })
        val bitmap = drawn!!
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    private fun <T : View> find(root: View, type: Class<T>): T? =
        if (type.isInstance(root)) type.cast(root)
        else if (root is ViewGroup) (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) } else null

    @Test
    fun payShowsAQrCodeThatTheServerMadeForTheChosenCard() {
        val uuid = signIn("bea@example.org")
        VenueWalletManager.getInstance(context).openWallet(context)
        val activity = started()
        row(cardList(activity), "4242").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        StandIn.waitFor("the pay code") { find(activity.window.decorView, EmWalletQrCodeView::class.java)?.let { it.width > 0 } == true }
        val code = drawnQr(find(activity.window.decorView, EmWalletQrCodeView::class.java)!!)
        val paid = StandIn.server.wallet.payCodes[code]!!
        assertEquals("cc-1001", paid.get("creditCard").asString)
        assertEquals(uuid, paid.get("user").asString)
    }
}
