/*
 * Declares the Retrofit HTTP calls made against the identity service, and each call is wrapped in
 * a NetworkRequest typed to its parsed response body. The signed calls (sign in, sign up, reset
 * password, refresh token) send Signature and Timestamp headers alongside the account API key in
 * the path. The external sign-ins (SeatGeek, TicketMaster, SSO) instead pass a token in the
 * Authorization header. Most sign-in and sign-up variants return FlsResponse, while TicketMaster
 * sign-up returns a plain String.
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
import com.lanmefen.utils.network.NetworkRequest

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Paths that begin with a slash resolve from the host root under Retrofit, whereas paths without
 * one, such as oauth2/token and the SeatGeek, refresh and appUsers calls, are appended to the base
 * URL's own path.
 */
interface IdentityApiInterface {

    /**
     * Sends grant type, scope and credentials as a form-urlencoded body instead of JSON, and
     * Retrofit leaves out any header or field whose argument is null.
     */
    @FormUrlEncoded
    @POST("oauth2/token")
    fun getAuthorizeToken(
        @Header("Authorization") authorization: String?,
        @Field("grant_type") grantType: String?,
        @Field("scope") scope: String?,
        @Field("username") username: String?,
        @Field("password") password: String?
    ): NetworkRequest<AuthorizeToken>?

    @Headers("Accept: application/json")
    @POST("/FLS/{accountApiKey}/users/signin/v2")
    fun signIn(
        @Header("Signature") signature: String?,
        @Header("Timestamp") timestamp: String?,
        @Path("accountApiKey") accountApiKey: String?,
        @Body body: IdentitySignInRequest?
    ): NetworkRequest<FlsResponse>?


    @Headers("Accept: application/json")
    @POST("/FLS/{accountApiKey}/users/signup/v2")
    fun signUp(
        @Header("Signature") signature: String,
        @Header("Timestamp") timestamp: String?,
        @Path("accountApiKey") accountApiKey: String?,
        @Body body: IdentitySignUpRequest
    ): NetworkRequest<FlsResponse>?

    @Headers("Content-Type: application/json")
    @POST("/Tickets/{accountApiKey}/{tenantAccountId}/users/signup/v1")
    fun signUpWithTM(
        @Path("accountApiKey") accountApiKey: String?,
        @Path("tenantAccountId") tenantAccountId: String?,
        @Body body: IdentityTMSignUpData?
    ): NetworkRequest<String>?

    @Headers("Content-Type: application/json")
    @POST("FLS/{emKitApiKey}/users/sso/seatgeek/v2")
    fun signInWithSeatGeek(
        @Path("emKitApiKey") emKitApiKey: String?,
        @Header("Authorization") token: String?,
        @Body clientId: Map<String?, String?>?
    ): NetworkRequest<FlsResponse>?


    @POST("/FLS/{accountApiKey}/users/sso/ticketmaster/v2")
    fun signInWithTM(
        @Header("Authorization") authorization: String?,
        @Path("accountApiKey") accountApiKey: String?
    ): NetworkRequest<FlsResponse>?

    @POST("/FLS/{accountApiKey}/users/sso/jwt/v1")
    fun signInSSO(
        @Header("Authorization") authorization: String?,
        @Path("accountApiKey") accountApiKey: String?
    ): NetworkRequest<FlsResponse>

    /**
     * The Void type means no response body is read, so a reset is judged only by whether the
     * request succeeds.
     */
    @Headers("Accept: application/json")
    @POST("/FLS/{accountApiKey}/reset/password/v1")
    fun resetPassword(
        @Header("Signature") signature: String?,
        @Header("Timestamp") timestamp: String?,
        @Path("accountApiKey") accountApiKey: String?,
        @Body body: FlsResetPasswordRequest?
    ): NetworkRequest<Void?>?

    @Headers("Accept: application/json")
    @POST("FLS/{accountApiKey}/access/token/v1")
    fun refreshAuthorizeToken(
        @Header("Signature") signature: String?,
        @Header("Timestamp") timestamp: String?,
        @Path("accountApiKey") accountApiKey: String?,
        @Body body: IdentityRefreshTokenData?
    ): NetworkRequest<AuthorizeToken>?


    @GET("eMcard_V21/appUsers/{eMp2UserId}")
    fun getAppUsers(
        @Path("eMp2UserId") eMp2UserId: String?
    ): NetworkRequest<UserAppData>
}
