/*
 * Writes debug lines to logcat, but only while the static DEBUG flag is true.
 */
package com.galvonex.hpplay;

import android.util.Log;

public class HpplayLog {
    public static boolean DEBUG;

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
