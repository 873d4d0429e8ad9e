package com.alnovex.venueidentity.model

/**
 * Body of the password sign-in.
 */
data class IdentitySignInRequest(val username: String?, val password: String?)
