package com.lanmefen.utils.views

/**
 * A view or fragment that may consume a back press: onBackPress answers whether it did.
 */
interface BackPressable {
    fun onBackPress(): Boolean
}
