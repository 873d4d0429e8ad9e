package com.lanmefen.utils.android

/**
 * The texts of the dialog shown before a permission is asked for; null buttons keep the default
 * labels.
 */
class PermissionRationale {
    var title: String = ""
    var text: String = ""
    var okButton: String? = null
    var noButton: String? = null
}
