package com.alnovex.chat.utils

import com.lanmefen.utils.utils.VzCalendar
import java.text.ParseException
import java.util.Calendar
import java.util.TimeZone

/**
 * Dates of the chat: the time shown on each bubble, the cut-off for pruning the history (in the
 * form EmkitChatDBHelper stores in CALENDARTIME), and event dates as the server sends them
 * (ISO 8601 local time) shown with the month's full name.
 */
object EmkitChatUtility {

    private const val HISTORY_PATTERN = "yyyy-MM-dd hh:mm:ss aa"
    private const val EVENT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"

    fun getDeviceDateTime(): String = VzCalendar().toString("MMM dd, yyyy hh:mm aa")

    /** Now moved by numDays days (negative: into the past). */
    fun convertDateToClearHistory(numDays: Int): String {
        val calendar = VzCalendar()
        calendar.add(Calendar.DAY_OF_YEAR, numDays)
        return calendar.toString(HISTORY_PATTERN)
    }

    /** "2026-02-08T18:30:00" gives "February 08, 2026 06:30 PM"; a date in another form is shown as it is. */
    fun getDateTimewithFullMonthname(date: String?): String? {
        if (date == null) return null
        return try {
            VzCalendar(EVENT_PATTERN, date, TimeZone.getDefault()).toString("MMMM dd, yyyy hh:mm aa")
        } catch (e: ParseException) {
            date
        }
    }
}
