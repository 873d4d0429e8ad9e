package com.lanmefen.utils.logs;

import android.util.Log;

/**
 * The SDK's log: d, e and i write at those levels, t marks a traced step at info level. The
 * one-argument forms log under the SDK's own tag.
 */
public final class Logger {

    private static final String TAG = "Lanmefen";

    private Logger() {
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void t(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }
}
