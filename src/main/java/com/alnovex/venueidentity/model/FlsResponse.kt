/*
 * Holds the identity service's sign-in result, including identity GUID, profile properties and
 * tokens.
 */
package com.alnovex.venueidentity.model

data class FlsResponse(
    var identityGUID: String,
    var userProfile: MutableList<ProfileProperty>,
    var tokenData: AuthorizeToken,
    var externalAccessToken: String,
    var externalJWTToken: String?
)
