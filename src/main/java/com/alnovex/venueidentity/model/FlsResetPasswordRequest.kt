package com.alnovex.venueidentity.model

/**
 * Body of a password reset: the account's email.
 */
data class FlsResetPasswordRequest(val email: String?)
