/*
 * Stand-in for the outside SDK's logger com.melvarex.x.log.SWLog (not served): hands on to
 * android.util.Log.
 */
package com.melvarex.x.log;

import android.util.Log;

public final class SWLog {
    private final String tag;

    private SWLog(String tag) {
        this.tag = tag;
    }

    public static SWLog tag(String tag) {
        return new SWLog(tag);
    }

    public void w(Throwable t, String msg) {
        Log.w(tag, msg, t);
    }
}
