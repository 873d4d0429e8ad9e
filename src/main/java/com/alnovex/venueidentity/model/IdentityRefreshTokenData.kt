package com.alnovex.venueidentity.model

/**
 * Body of a token refresh.
 */
data class IdentityRefreshTokenData(val refreshToken: String?)
