package com.alnovex.initv2.new_model

/**
 * Body of initEmKit: the identity GUID of the signed-in user, or null for an anonymous device.
 */
data class IdentityGuid(val identityGUID: String?)
