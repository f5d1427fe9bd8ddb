/*
 * Two helpers for building log lines, and neither of them throws. One returns the app's version
 * name, or empty when it can't be read. The other URL-encodes text as UTF-8, and null becomes
 * empty.
 */
package com.galvonex.log;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's version name and URL-encoding of the text fields of a log line.
 */
final class AppInfoUtil {

    private AppInfoUtil() {
    }

    static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no versionName gives an empty string, not null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    static String encodeURL(String text) {
        // Null becomes empty, so a missing field encodes to nothing rather than the word null.
        if (text == null) {
            return "";
        }
        try {
            // Uses form encoding: spaces become + and non-ASCII characters become %XX bytes, e.g.
            // "a b" becomes "a+b".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 to be supported, so in practice this fallback is not reached.
            return text;
        }
    }
}
