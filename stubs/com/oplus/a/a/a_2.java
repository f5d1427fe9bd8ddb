/*
 * Stand-in for the device maker's standard-ID service (a device service, not rebuilt here):
 * this device has no such service, so it gives no device id.
 */
package com.oplus.a.a;

import android.content.Context;

public class a_2 {

    public static void init(Context context) {
    }

    /** The device's DUID: none here. */
    public static String eV(Context context) {
        return null;
    }
}
