/*
 * Stores one authorization token and one user profile as Gson JSON strings in a private
 * SharedPreferences file and turns them back into objects on read. Each token accessor calls
 * getAuthToken, which re-reads and re-parses the stored JSON, so it reflects the latest save and
 * keeps no cached copy. Writes use apply, so the disk write happens in the background while reads
 * through the same preferences see the new value at once. A missing, empty or malformed entry
 * makes the getters return null.
 */
package com.alnovex.venueidentity.persistence

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.alnovex.venueidentity.model.AuthorizeToken
import com.alnovex.venueidentity.model.VzUserProfile
import com.lanmefen.utils.logs.Logger

/**
 * Default [IdentityPersistence] implementation backed by SharedPreferences.
 *
 * Persists authorization tokens and user profile data in a dedicated local
 * preferences file named "VenueIdentity". Uses Gson for JSON serialization
 * of token and profile objects.
 *
 * @param context Application or activity context used to open SharedPreferences.
 */
class IdentityPersistenceManager(val context: Context) : IdentityPersistence {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(IDENTITY_PREFERENCES_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val IDENTITY_PREFERENCES_NAME = "VenueIdentity"
        private const val AUTHORIZATION_TOKEN_PREF = "AccessToken"
        private const val USER_PROFILE_PREF = "UserProfileData"
        private const val IDENTITY_PERSISTENCE_TAG = "IdentityPersistenceTAG"
    }

    override fun getAuthToken(): AuthorizeToken? {
        var tokenData: AuthorizeToken? = null
        val authTokenString = preferences.getString(AUTHORIZATION_TOKEN_PREF, null)
        // An empty string or a missing key returns null without parsing; the key is missing both
        // before the first save and after deleteAuthToken.
        if (!authTokenString.isNullOrEmpty()) {
            try {
                tokenData = Gson().fromJson(authTokenString, AuthorizeToken::class.java)
            } catch (e: JsonSyntaxException) {
                // Malformed JSON is logged and not rethrown, so the caller gets null just as when
                // nothing is stored.
                Logger.d(IDENTITY_PERSISTENCE_TAG, e.message!!)
            }
        }
        return tokenData
    }

    override fun saveAuthToken(token: AuthorizeToken) {
        val edit = preferences.edit()
        edit.putString(AUTHORIZATION_TOKEN_PREF, Gson().toJson(token))
        edit.apply()
    }

    override fun deleteAuthToken() {
        val edit = preferences.edit()
        // Putting null under a key removes that key from SharedPreferences, so later token reads
        // return null.
        edit.putString(AUTHORIZATION_TOKEN_PREF, null)
        edit.apply()
    }

    override fun getAuthHeader(): String? {
        val authToken: AuthorizeToken? = getAuthToken()
        // For example, tokenType "Bearer" and accessToken "abc" give "Bearer abc", with one space
        // between them.
        return if (authToken != null) authToken.tokenType + " " + authToken.accessToken else null
    }

    override fun getAccessToken(): String? {
        val authToken: AuthorizeToken? = getAuthToken()
        return if (authToken != null) authToken.accessToken else null
    }

    override fun getRefreshToken(): String? {
        val authToken: AuthorizeToken? = getAuthToken()
        return if (authToken != null) authToken.refreshToken else null
    }

    override fun getJwt(): String? {
        val authToken: AuthorizeToken? = getAuthToken()
        return if (authToken != null) authToken.idToken else null
    }

    override fun getUserProfile(): VzUserProfile? {
        var userProfileData: VzUserProfile? = null
        val userProfileDataString = preferences.getString(USER_PROFILE_PREF, null)
        if (!userProfileDataString.isNullOrEmpty()) {
            try {
                Logger.d(IDENTITY_PERSISTENCE_TAG, userProfileDataString)
                userProfileData =
                    Gson().fromJson(userProfileDataString, VzUserProfile::class.java)
            } catch (e: JsonSyntaxException) {
                Logger.d(IDENTITY_PERSISTENCE_TAG, e.message!!)
            }
        }
        return userProfileData
    }

    override fun saveUserProfile(profile: VzUserProfile?) {
        val edit = preferences.edit()
        // A null profile is stored as the JSON text "null", which Gson parses back to null, so
        // getUserProfile then returns null.
        edit.putString(USER_PROFILE_PREF, Gson().toJson(profile))
        edit.apply()
    }
}
