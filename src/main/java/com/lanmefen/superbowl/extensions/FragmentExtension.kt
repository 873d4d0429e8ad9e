/*
 * Small Fragment helpers: navigation by generated directions, a signed-in check from the stored
 * authentication method, short toasts and tablet detection. Helpers that need the activity or
 * context fall back to doing nothing or returning false when it is missing.
 */
package com.lanmefen.superbowl.extensions

import android.util.DisplayMetrics
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.lanmefen.superbowl.utils.PreferenceHelper

fun Fragment.navigateTo(direction: NavDirections, navOptions: NavOptions? = null) {
    when (navOptions != null) {
        true -> findNavController().navigate(direction, navOptions)
        false -> findNavController().navigate(direction)
    }
}

fun Fragment.isUserSignedIn(): Boolean {
    val authenticationMethod = activity?.let {
        PreferenceHelper.getAuthenticationMethod(it)
    }
    // A missing activity or stored value gives false, because equals on a literal with a null
    // argument is false. Only "archtics" or "host", in any case, count as signed in.
    return "archtics".equals(authenticationMethod, ignoreCase = true)
            || "host".equals(authenticationMethod, ignoreCase = true)

}

fun Fragment.toast(message: CharSequence) =
    context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }

fun Fragment.isTabletDevice(): Boolean {
    val m = DisplayMetrics()
    activity?.windowManager?.defaultDisplay?.getMetrics(m)
    val density = m.density

    // Without an activity the metrics stay at their default zero density, so this returns false.
    if (density > 0) {
        val dpHeight = m.heightPixels / density
        val dpWidth = m.widthPixels / density

        // The smaller side must exceed 600dp, e.g. 1080x1920px at density 3 is 360x640dp (not a
        // tablet), 1600x2560px at density 2 is 800x1280dp (tablet). Exactly 600 is not a tablet.
        return Math.min(dpWidth, dpHeight) > 600
    }
    return false
}
