package com.oplus.ortc;

import android.util.Log;

/**
 * Log output of the ORTC classes, written to android.util.Log.
 */
public final class Logging {

    /**
     * Lowest level that a log handler is asked to receive.
     */
    public enum Severity {
        VERBOSE, INFO, WARNING, ERROR, NONE
    }

    private Logging() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
