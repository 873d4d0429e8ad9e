package com.lanmefen.utils.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * A calendar set to now, or to a date parsed with a pattern in a time zone, that formats itself
 * with a pattern.
 */
class VzCalendar : GregorianCalendar {

    constructor() : super()

    @Throws(ParseException::class)
    constructor(pattern: String, date: String, timeZone: TimeZone) : super(timeZone) {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = timeZone
        setTime(format.parse(date)!!)
    }

    fun toString(pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = timeZone
        return format.format(getTime())
    }

    fun toString(pattern: String, timeZone: TimeZone): String {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = timeZone
        return format.format(getTime())
    }
}
