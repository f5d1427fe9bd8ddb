/*
 * Thin wrappers over android.util.Log for debug, info and error output, each checked against one
 * shared isLogEnabled switch before writing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.util.Log;

public class AppLogger {
    public static void debug(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isLogEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isLogEnabled()) {
            Log.e(tag, msg);
        }
    }

    /**
     * Returns a constant false, so as written none of the wrappers writes anything.
     */
    private static boolean isLogEnabled() {
        return false;
    }
}
