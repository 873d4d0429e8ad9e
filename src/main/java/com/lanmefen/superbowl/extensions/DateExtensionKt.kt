/*
 * Converts between date strings and Date values with SimpleDateFormat.
 */
package com.lanmefen.superbowl.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Parses with the US locale and UTC by default; any parse error or bad pattern prints the stack
 * trace and returns null.
 */
fun String.toLocalDate(
    pattern: String,
    timeZone: TimeZone = TimeZone.getTimeZone("UTC")
): Date? {
    return try {
        val dateFormat = SimpleDateFormat(pattern, Locale.US)
        dateFormat.timeZone = timeZone
        dateFormat.parse(this)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Formats in the device's default time zone unless one is given, so a Date parsed as 00:00 UTC
 * shows as local time.
 */
fun Date.displayDateWith(
    pattern: String,
    locale: Locale = Locale.US,
    timezone: TimeZone = TimeZone.getDefault()
): String {
    val dateFormat = SimpleDateFormat(pattern, locale)
    dateFormat.timeZone = timezone
    return dateFormat.format(this)
}
