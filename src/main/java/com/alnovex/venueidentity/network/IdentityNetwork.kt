/*
 * Builds one client on the identity domain and offers one method per call, each handing the reply
 * to the caller's NetworkListener without waiting for it. Signed calls take a fresh millisecond
 * timestamp, sign it, and send the signature, timestamp and key together. The token calls instead
 * carry the given token as a Bearer value and sign nothing.
 */
package com.alnovex.venueidentity.network

import com.alnovex.initv2.model.UserAppData
import com.alnovex.venueidentity.model.AuthorizeToken
import com.alnovex.venueidentity.model.FlsResetPasswordRequest
import com.alnovex.venueidentity.model.FlsResponse
import com.alnovex.venueidentity.model.IdentityRefreshTokenData
import com.alnovex.venueidentity.model.IdentitySignInRequest
import com.alnovex.venueidentity.model.IdentitySignUpRequest
import com.alnovex.venueidentity.model.IdentityTMSignUpData
import com.lanmefen.utils.network.NetworkListener
import com.lanmefen.utils.network.NetworkManager
import com.lanmefen.utils.network.endpoints.EndPoints
import com.lanmefen.utils.network.endpoints.VzModuleType
import java.util.Formatter
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The identity server's calls with the app's key. Sign-in, sign-up, reset and refresh are signed:
 * Signature is the lower-case hex HMAC-SHA512 of the key and the Timestamp, keyed by the FLS secret.
 */
class IdentityNetwork(private val emKitApiKey: String, private val flsSecret: String) {

    private val client: IdentityApiInterface

    init {
        val manager = NetworkManager(IdentityApiInterface::class.java, "Identity/1.0")
        // The trailing slash keeps the domain as the base, so relative call paths resolve beneath
        // it instead of replacing its last segment.
        manager.setBaseUrl("${EndPoints.getDomainFor(VzModuleType.IDENTITY)}/")
        client = manager.client as IdentityApiInterface
    }

    /**
     * Milliseconds since the epoch as a decimal string; the same string must go into signature and
     * into the request, so each caller computes it once.
     */
    private fun timestamp() = System.currentTimeMillis().toString()

    private fun signature(timestamp: String): String {
        val mac = Mac.getInstance("HmacSHA512")
        // A new Mac for each call, keyed with the secret's UTF-8 bytes, so no Mac state is shared
        // between calls.
        mac.init(SecretKeySpec(flsSecret.toByteArray(Charsets.UTF_8), "HmacSHA512"))
        val formatter = Formatter()
        // The message is the key followed by the timestamp, so key k and time 1000 sign k1000;
        // each of the 64 digest bytes becomes two lower-case hex digits, a byte of -1 giving ff,
        // for 128 characters in all.
        mac.doFinal((emKitApiKey + timestamp).toByteArray(Charsets.UTF_8)).forEach { formatter.format("%02x", it) }
        return formatter.toString()
    }

    fun signIn(username: String?, password: String?, listener: NetworkListener<FlsResponse>) {
        val time = timestamp()
        client.signIn(signature(time), time, emKitApiKey, IdentitySignInRequest(username, password))?.enqueue(listener)
    }

    fun signUp(request: IdentitySignUpRequest, listener: NetworkListener<FlsResponse>) {
        val time = timestamp()
        client.signUp(signature(time), time, emKitApiKey, request)?.enqueue(listener)
    }

    fun resetPassword(email: String?, listener: NetworkListener<Void?>) {
        val time = timestamp()
        client.resetPassword(signature(time), time, emKitApiKey, FlsResetPasswordRequest(email))?.enqueue(listener)
    }

    fun refreshToken(refreshToken: String?, listener: NetworkListener<AuthorizeToken>) {
        val time = timestamp()
        client.refreshAuthorizeToken(signature(time), time, emKitApiKey, IdentityRefreshTokenData(refreshToken))?.enqueue(listener)
    }

    /** The OAuth2 token call, here for an outside account's token (grant type and token given). */
    fun authorizeToken(grantType: String, token: String, listener: NetworkListener<AuthorizeToken>) {
        // The same token goes both into the Bearer header and as the last argument, with openid
        // fixed and null in the fourth place.
        client.getAuthorizeToken("Bearer $token", grantType, "openid", null, token)?.enqueue(listener)
    }

    fun signInWithTM(token: String?, listener: NetworkListener<FlsResponse>) {
        client.signInWithTM("Bearer $token", emKitApiKey)?.enqueue(listener)
    }

    fun signInWithSeatGeek(clientId: String?, token: String?, listener: NetworkListener<FlsResponse>) {
        client.signInWithSeatGeek(emKitApiKey, "Bearer $token", mapOf("clientId" to clientId))?.enqueue(listener)
    }

    fun signInSSO(token: String?, listener: NetworkListener<FlsResponse>) {
        client.signInSSO("Bearer $token", emKitApiKey).enqueue(listener)
    }

    fun signUpWithTM(tenantAccountId: String?, data: IdentityTMSignUpData, listener: NetworkListener<String>) {
        client.signUpWithTM(emKitApiKey, tenantAccountId, data)?.enqueue(listener)
    }

    /**
     * The only call here sent with neither the key nor a token.
     */
    fun getAppUsers(vzUserId: String, listener: NetworkListener<UserAppData>) {
        client.getAppUsers(vzUserId).enqueue(listener)
    }
}
