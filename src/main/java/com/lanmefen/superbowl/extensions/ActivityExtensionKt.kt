/*
 * Activity helpers. One checks sign-in from the stored authentication method. One asks before
 * opening an SMS to an incident-report number. One launches an installed app or else opens its
 * store listing.
 */
package com.lanmefen.superbowl.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.lanmefen.superbowl.R
import com.lanmefen.superbowl.utils.PreferenceHelper

/**
 * The user counts as signed in only when the stored method equals "archtics" or "host", ignoring
 * case.
 */
fun Activity.isUserSignedIn() : Boolean {
    val authenticationMethod = PreferenceHelper.getAuthenticationMethod(this)
    return authenticationMethod.equals("archtics", true) || authenticationMethod.equals("host", true)
}

fun Activity.showIncidentReportAlert(reportNumber: String?) {
    // A null, empty or whitespace-only number shows no dialog.
    if(reportNumber.isNullOrBlank()) {
        return
    }
    AlertDialog.Builder(this)
        .setTitle(R.string.report_incident_title)
        .setMessage(getString(R.string.report_incident_message, reportNumber))
        .setPositiveButton(android.R.string.ok) { dialog, _ ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("smsto:$reportNumber")))
            dialog.dismiss()
        }
        .setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        .show()
}

fun Activity.openAppByPackageOrRedirectToStore(packageName: String) {
    // getPackageInfo throws when the package is not installed, which sends control to the store
    // fallback.
    try {
        packageManager.getPackageInfo(packageName, 0)
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        startActivity(intent)
    } catch (e: Exception) {
        try {
            // The store app is tried first through the market: scheme; if nothing handles it, the
            // store's web page is opened instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }

    }
}
