package com.alnedex.livedetect.util;

import android.content.Context;

/**
 * Makes the device key before a detector starts, so licence requests and the detector share it.
 */
public class SdkInitializer {

    public static void initialize(Context context) {
        LicenseUtils.getLicenseKey(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
