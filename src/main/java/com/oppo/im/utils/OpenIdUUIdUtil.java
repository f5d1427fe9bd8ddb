package com.oppo.im.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device identifiers for the pages that ask for them.
 */
public class OpenIdUUIdUtil {

    /** The device's IMEI, or null where the device has none or does not give it to the app. */
    public static String getImeiId(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? null : telephony.getImei();
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }
}
