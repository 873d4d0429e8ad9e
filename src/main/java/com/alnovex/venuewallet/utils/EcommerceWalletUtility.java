package com.alnovex.venuewallet.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Patterns;

import com.google.gson.Gson;
import com.lanmefen.utils.analytics.VzAnalyticsManager;
import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.fragments.EcommercePaymentFragment;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The wallet's helpers: amounts, the server's dates (ISO 8601, in UTC), validation, the Vantiv
 * settings, and the payment code's timer settings (held by the one instance).
 */
public class EcommerceWalletUtility {

    /** The server's date forms, tried in turn. */
    private static final String[] SERVER_DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "MM/yy"};
    private static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static EcommerceWalletUtility instance;

    private int qrCodeTimerTime = 30;
    private String qrTimerFillColor;
    private String qrTimerProgressColor;

    public static synchronized EcommerceWalletUtility getInstance(Context context) {
        if (instance == null) {
            instance = new EcommerceWalletUtility();
        }
        return instance;
    }

    /** Seconds that one payment code stays valid. */
    public void setQrCodeTimerTime(int seconds) {
        if (seconds > 0) {
            qrCodeTimerTime = seconds;
        }
    }

    public int getQrCodeTimerTime() {
        return qrCodeTimerTime;
    }

    public void setQrTimerFillColor(String color) {
        qrTimerFillColor = color;
    }

    public String getQrTimerFillColor() {
        return qrTimerFillColor;
    }

    public void setQrTimerProgressColor(String color) {
        qrTimerProgressColor = color;
    }

    public String getQrTimerProgressColor() {
        return qrTimerProgressColor;
    }

    /** 12.5 gives "12.50". */
    public static String roundTwoDecimals(double value) {
        return new DecimalFormat("0.00", new java.text.DecimalFormatSymbols(Locale.US)).format(value);
    }

    private static Date parse(String date, TimeZone zone) {
        if (date == null) {
            return null;
        }
        for (String pattern : SERVER_DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(zone);
            format.setLenient(false);
            try {
                return format.parse(date.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }

    /** A server date read as local wall time (its digits as they stand). */
    public static Date changeDate(String date) {
        return parse(date, TimeZone.getDefault());
    }

    /** A server (UTC) date in the given pattern, in the local time zone; unreadable text is returned as it is. */
    public static String changeDate(String date, String pattern) {
        Date parsed = parse(date, TimeZone.getTimeZone("UTC"));
        return parsed == null ? date : format(parsed, pattern, TimeZone.getDefault());
    }

    public static String changeDate(Date date, String pattern) {
        return date == null ? "" : format(date, pattern, TimeZone.getDefault());
    }

    /** An event's date as the server takes it, moved back by the offset in minutes. */
    public static String changeDateFormat(String date, int offsetMinutes) {
        Date parsed = parse(date, TimeZone.getTimeZone("UTC"));
        if (parsed == null) {
            return date;
        }
        return format(new Date(parsed.getTime() - offsetMinutes * 60000L), SERVER_DATE, TimeZone.getTimeZone("UTC"));
    }

    /** The event date that a date made by changeDateFormat(date, offsetMinutes) came from. */
    public static Date changeEventDateFormat(String date, int offsetMinutes) {
        Date parsed = parse(date, TimeZone.getTimeZone("UTC"));
        return parsed == null ? null : new Date(parsed.getTime() + offsetMinutes * 60000L);
    }

    /** Now, in the pattern (whose quoted parts stay as they are), local time. */
    public static String getCurrentDateTime(String pattern) {
        return format(new Date(), pattern, TimeZone.getDefault());
    }

    /** Now as a server date (UTC). */
    public static String getCurrentDate() {
        return format(new Date(), SERVER_DATE, TimeZone.getTimeZone("UTC"));
    }

    public static String getCurrentTime(String pattern) {
        return getCurrentDateTime(pattern);
    }

    /** The date of the list nearest to the given one, or null for an empty list. */
    public static Date getNearestDate(List<Date> dates, Date date) {
        Date nearest = null;
        for (Date d : dates) {
            if (d != null && (nearest == null || Math.abs(d.getTime() - date.getTime()) < Math.abs(nearest.getTime() - date.getTime()))) {
                nearest = d;
            }
        }
        return nearest;
    }

    /** Whether the server date current is not after end. */
    public static boolean isValidDate(String current, String end) {
        Date now = parse(current, TimeZone.getTimeZone("UTC"));
        Date until = parse(end, TimeZone.getTimeZone("UTC"));
        return now != null && until != null && !now.after(until);
    }

    /** Whether the server date current lies between start and end. */
    public static boolean isValidDate(String current, String start, String end) {
        Date now = parse(current, TimeZone.getTimeZone("UTC"));
        Date from = parse(start, TimeZone.getTimeZone("UTC"));
        return from != null && now != null && !now.before(from) && isValidDate(current, end);
    }

    /** Whether the time of day current (HH:mm:ss) lies between start and end. */
    public static boolean isValidTime(String current, String start, String end) {
        return current.compareTo(start) >= 0 && current.compareTo(end) <= 0;
    }

    /** A server date's local time of day, such as "7:30 PM". */
    public static String timeStampConvertToTime(String date) {
        return changeDate(date, "h:mm a");
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Whether a card expiring at the end of the month MM/yy has expired. */
    public static boolean isCardExpired(String expiry) {
        SimpleDateFormat format = new SimpleDateFormat("MM/yy", Locale.US);
        format.setLenient(false);
        try {
            Calendar end = Calendar.getInstance();
            end.setTime(format.parse(expiry));
            end.add(Calendar.MONTH, 1);
            return !new Date().before(end.getTime());
        } catch (ParseException e) {
            return true;
        }
    }

    /** Whether white text reads better than black on the colour. */
    public static boolean isColorDark(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    public static void logScreenViewEvent(Activity activity, String screenName) {
        if (activity != null) {
            VzAnalyticsManager.logScreenFwk(activity, screenName);
        }
    }

    /** A random identifier of letters and digits, for an order. */
    public static String randomIdentifier(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    public static String getVantivToken(Context context) {
        return context.getString(R.string.ecommerce_vantiv_token);
    }

    public static String getVantivAccountId(Context context) {
        return context.getString(R.string.ecommerce_vantiv_account_id);
    }

    public static String getVantivAcceptorId(Context context) {
        return context.getString(R.string.ecommerce_vantiv_acceptor_id);
    }

    public static String getVantivTerminalId(Context context) {
        return context.getString(R.string.ecommerce_vantiv_terminal_id);
    }

    /**
     * The body of Vantiv's transaction setup: the billing address and credentials, and the page
     * that the hosted card page returns to when the card has been entered.
     */
    public static String getTransactionPostData(Context context, HashMap<String, Object> data) {
        HashMap<String, Object> body = new HashMap<>(data);
        body.put("returnURL", context.getString(R.string.ecommerce_vantiv_host) + EcommercePaymentFragment.RETURN_PAGE);
        return new Gson().toJson(body);
    }
}
