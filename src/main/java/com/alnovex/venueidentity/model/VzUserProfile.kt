package com.alnovex.venueidentity.model

/**
 * The signed-in user: the identity GUID and the profile properties, which give the names below.
 */
class VzUserProfile(val uuid: String?, val profileProperties: List<ProfileProperty>) {

    private fun property(name: String): String? =
        profileProperties.firstOrNull { name.equals(it.propertyName, ignoreCase = true) }?.propertyValue

    val username: String? get() = property("userName")
    val firstName: String? get() = property("FirstName")
    val lastName: String? get() = property("LastName")
    val email: String? get() = property("Email")
    val postalCode: String? get() = property("postalCode")
    val telephone: String? get() = property("Telephone")
}
