package com.alnedex.livedetect.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device key sent with licence requests, made once and kept, and the licence that the
 * detector loads (none until a licence server has given one).
 */
public class LicenseUtils {
    private static final String PREFS = "livedetect_license";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_LICENSE = "license";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getLicenseKey(Context context) {
        SharedPreferences prefs = prefs(context);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static byte[] readLicense(Context context) {
        String license = prefs(context).getString(KEY_LICENSE, null);
        return license == null ? null : license.getBytes(StandardCharsets.UTF_8);
    }
}
