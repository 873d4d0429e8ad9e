package com.lanmefen.utils.android

/**
 * Gets the grant state (PackageManager.PERMISSION_GRANTED or _DENIED) of each permission asked for.
 */
interface PermissionsListener {
    fun onResult(results: MutableMap<String, Int>)
}
