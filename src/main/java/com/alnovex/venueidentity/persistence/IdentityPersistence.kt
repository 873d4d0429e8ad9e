/*
 * The store for the session: one AuthorizeToken and the user profile, plus string accessors for
 * the auth header, access token, refresh token and JWT, which are the forms IdentityTokenNotifier
 * can receive.
 */
package com.alnovex.venueidentity.persistence

import com.alnovex.venueidentity.model.AuthorizeToken
import com.alnovex.venueidentity.model.VzUserProfile

/**
 * Stored tokens and profile of the signed-in user.
 */
interface IdentityPersistence {
    fun getAuthToken(): AuthorizeToken?
    fun saveAuthToken(token: AuthorizeToken)
    fun deleteAuthToken()
    fun getAuthHeader(): String?
    fun getAccessToken(): String?
    fun getRefreshToken(): String?
    fun getJwt(): String?
    fun getUserProfile(): VzUserProfile?
    fun saveUserProfile(profile: VzUserProfile?)
}
