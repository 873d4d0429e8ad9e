/*
 * Gets either one location or an error text from AndroidUtils.getCurrentLocation.
 */
package com.lanmefen.utils.android

import android.location.Location

interface LocationListener {
    fun onSuccess(location: Location)
    fun onFailure(error: String?)
}
