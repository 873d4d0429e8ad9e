package com.alnovex.emvenue.tickets.thirdparty.paciolan.utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The short month name of a ticket's date, as the month strip shows it. */
public final class EmvenueTpUtility {
    private EmvenueTpUtility() {
    }

    /** The month of a date and time ("2026-12-17T19:30:00"), or "" when it is not one. */
    public static String getDateMonth(String dateTime) {
        return month(dateTime, "yyyy-MM-dd'T'HH:mm:ss");
    }

    /** The month of a date ("2026-12-17"), or "" when it is not one. */
    public static String getMonth(String date) {
        return month(date, "yyyy-MM-dd");
    }

    private static String month(String value, String pattern) {
        if (value == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(value));
            return new DateFormatSymbols().getShortMonths()[c.get(Calendar.MONTH)];
        } catch (ParseException e) {
            return "";
        }
    }
}
