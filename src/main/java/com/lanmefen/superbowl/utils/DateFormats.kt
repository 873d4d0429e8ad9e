/*
 * Date pattern strings, one with milliseconds and one 12-hour AM/PM form.
 */
package com.lanmefen.superbowl.utils

object DateFormats {
    const val MESSAGE_DATE_FORMAT_IN = "yyyy-MM-dd HH:mm:ss.S"
    const val MESSAGE_DATE_FORMAT_OUT = "MM/dd/yyyy    hh:mm a"
}
