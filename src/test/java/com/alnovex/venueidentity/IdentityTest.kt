/*
 * Tests IdentityCore against StandIn's identity server: sign-up, sign-in with a password or a
 * Facebook token, password reset, refreshing an expired token, auto sign-in after the masters are
 * dropped, and a sign-out that needs the server's confirmation. A Login object collects one
 * sign-in callback, and its await polls until either the profile or the failure code has been set.
 * Before each test, setUp resets the SDK masters and then builds the core on this test's
 * application. Sign-up also leaves the user signed in, and several tests rely on that.
 */
package com.alnovex.venueidentity

import android.content.Context
import com.alnovex.initv2.EmkitInitMaster
import com.alnovex.initv2.SdkSingletons
import com.alnovex.initv2.core.SignOutListener
import com.alnovex.initv2.holder.EmkitInternalInitNotifier
import com.alnovex.initv2.utility.InitV2Utility
import com.alnovex.venueidentity.core.IdentityConfig
import com.alnovex.venueidentity.core.IdentityCore
import com.alnovex.venueidentity.holder.IdentityTokenNotifier
import com.alnovex.venueidentity.holder.ResetPasswordNotifier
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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The outcome of a sign-in call: the profile, or the failure's code. */
class Login : VzLoginNotifier() {
    /**
     * Null until onSuccess runs. await stops waiting when this or code is set.
     */
    var profile: VzUserProfile? = null
    var code: Int? = null
    override fun onSuccess(userProfile: VzUserProfile) { profile = userProfile }
    override fun onFailure(code: Int, message: String) { this.code = code }
    /**
     * Returns this Login so that the call can be chained straight after starting the request.
     */
    fun await(what: String): Login = apply { StandIn.waitFor(what) { profile != null || code != null } }
}

@RunWith(RobolectricTestRunner::class)
class IdentityTest {

    private val server = StandIn.server.initIdentity
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var core: IdentityCore

    @Before
    fun setUp() {
        StandIn.startProviders()
        SdkSingletons.reset()
        SdkSingletons.setCarrier(context)
        // The core is built after the reset, so the masters it reaches belong to this test's
        // application.
        core = IdentityConfig.buildIdentityCore(context)
    }

    /** Signs up as EmkitMaster.registerUser builds the request. */
    private fun signUp(email: String, password: String): Login {
        val user = IdentitySignUpUser().apply {
            username = email
            this.password = password
            realm = "PRIMARY"
            tenantDomain = IdentityUtility.getInstance(context).identityTenant
            // Every sign-up here gives the same given name, which is why the auto sign-in test
            // expects it for another address.
            claims = listOf(
                IdentityClaimsObject().apply { uri = "http://wso2.org/claims/givenname"; value = "Ada" },
                IdentityClaimsObject().apply { uri = "http://wso2.org/claims/emailaddress"; value = email })
        }
        val request = IdentitySignUpRequest().apply {
            userRequest = IdentitySignUpData().apply { this.user = user; properties = arrayListOf() }
        }
        // The notifier is passed to signUpUser before await, so the callback cannot be missed.
        return Login().also { core.signUpUser(request, it) }.await("sign-up")
    }

    private fun signIn(email: String, password: String) = Login().also { core.signInUser(email, password, it) }.await("sign-in")

    private fun jwt(): String? {
        var jwt: String? = null
        // getInstance returns a nullable value. The non-null assertion fails the test if no
        // manager is returned.
        LanmefenIdentityManager.getInstance(context)!!.getJwtToken(object : IdentityTokenNotifier {
            override fun onTokenSuccess(token: String?) { jwt = token }
        })
        StandIn.waitFor("the JWT") { jwt != null }
        return jwt
    }

    @Test
    fun signUpThenSignInReturnsTheProfileAndStoresTheTokens() {
        // Sign-up hands back the new profile, with the given name from the claims.
        assertEquals("Ada", signUp("ada@example.org", "pw-1").profile!!.firstName)
        val profile = signIn("ada@example.org", "pw-1").profile!!
        assertEquals("ada@example.org", profile.email)
        // Sign-in stores the profile's uuid as the identity GUID.
        assertEquals(profile.uuid, IdentityUtility.getInstance(context).identityGUID)
        assertTrue(core.isUserSignedIn && core.isAuthTokenValid)
        assertTrue(InitV2Utility.getInstance(context).isUserSignedIn())
        // The auth header carries the token after the Bearer prefix.
        assertTrue(LanmefenIdentityManager.getInstance(context)!!.authHeader.startsWith("Bearer "))
    }

    @Test
    fun facebookSignInSwitchesToTheFacebookAccount() {
        val password = signUp("kim@example.org", "pw").profile!!
        val facebook = Login().also { core.signInWithFB("fb-token-kim", it) }.await("facebook sign-in").profile!!
        // The Facebook token signs in to another account, so its uuid differs from the password
        // account's uuid, and the core now holds the Facebook uuid.
        assertNotEquals(password.uuid, facebook.uuid)
        assertEquals(facebook.uuid, core.identityGUID)
    }

    @Test
    fun aWrongPasswordFailsWithTheServersStatus() {
        signUp("bob@example.org", "right")
        // Sign-up leaves the user signed in. Deleting the token makes the signed-out check below
        // reflect only the failed sign-in.
        core.deleteAuthToken()
        assertEquals(401, signIn("bob@example.org", "wrong").code)
        assertFalse(core.isUserSignedIn)
    }

    @Test
    fun resetPasswordIsAskedForKnownAccountsOnly() {
        signUp("cy@example.org", "pw")
        fun reset(email: String): Int {
            var status: Int? = null
            core.resetPassword(email, object : ResetPasswordNotifier {
                // Success is recorded as 200 so that both outcomes compare as status codes.
                override fun onSuccess() { status = 200 }
                override fun onFailure(code: Int, message: String?) { status = code }
            })
            StandIn.waitFor("the reset") { status != null }
            return status!!
        }
        assertEquals(200, reset("cy@example.org"))
        assertEquals(404, reset("nobody@example.org"))
        // The filter keeps only this address's entries, so the check finds one reset for it
        // whatever else the list holds. The unknown address got 404 and is not recorded.
        assertEquals(listOf("cy@example.org"), server.passwordResets.filter { it == "cy@example.org" })
    }

    @Test
    fun anExpiredTokenIsRefreshedBeforeItIsHandedOut() {
        signUp("dee@example.org", "pw")
        val oldJwt = core.jwt
        // A receivedAt of 1 puts the token's receipt near the epoch, so the token counts as
        // expired. It is saved back so the core reads the changed value.
        core.saveAuthToken(core.authToken.apply { receivedAt = 1 })
        assertFalse(core.isAuthTokenValid)
        // getJwtToken refreshes the expired token before handing one out, so the new JWT differs
        // from the old one.
        val newJwt = jwt()
        assertNotEquals(oldJwt, newJwt)
        assertTrue(core.isAuthTokenValid)
    }

    @Test
    fun autoSignInResumesTheStoredSessionAfterARestart() {
        // Before any sign-up there is no stored session, so autoSignIn fails with 401.
        assertEquals(401, Login().also { core.autoSignIn(it) }.await("no session").code)
        signUp("eve@example.org", "pw")
        // Dropping the masters and building a new core stands in for a restart. The new core
        // resumes from the session stored by the sign-up.
        SdkSingletons.reset()
        val restarted = IdentityConfig.buildIdentityCore(context)
        val login = Login().also { restarted.autoSignIn(it) }
        assertEquals("Ada", login.await("auto sign-in").profile!!.firstName)
    }

    @Test
    fun signOutSucceedsOnlyWhenTheServerConfirms() {
        signUp("fay@example.org", "pw")
        var initDone = false
        // Init is run with the signed-in GUID, and it stores the emp2 user id read below.
        EmkitInitMaster.getInstance(context).initEmkit(core.identityGUID, object : EmkitInternalInitNotifier {
            override fun emkitInitSuccess() { initDone = true }
            override fun emkitInitFailure() {}
        })
        StandIn.waitFor("init") { initDone }
        val userId = InitV2Utility.getInstance(context).getEmp2UserId()!!

        // The server's sign-out, whose outcome EmkitMaster.signOut waits for before the local one.
        fun signOut(): String? {
            var result: String? = null
            EmkitInitMaster.getInstance(context).emKitLogOut(object : SignOutListener {
                override fun onSuccess() { result = "ok" }
                override fun onFailure(errorMessage: String?) { result = "failed" }
            })
            StandIn.waitFor("sign-out") { result != null }
            return result
        }
        // apply updates the in-memory preferences at once, so the sign-out that follows sends this
        // unknown id, which the server refuses.
        context.getSharedPreferences("emkit_info", Context.MODE_PRIVATE).edit().putString("emp2UserId", "unknown-user").apply()
        assertEquals("failed", signOut())
        // A refused server sign-out leaves the local session signed in.
        assertTrue(core.isUserSignedIn)

        context.getSharedPreferences("emkit_info", Context.MODE_PRIVATE).edit().putString("emp2UserId", userId).apply()
        assertEquals("ok", signOut())
        // With the real id restored, the server records that user as logged out.
        assertTrue(server.sdkUsers[userId]!!["loggedOut"].asBoolean)
    }
}
