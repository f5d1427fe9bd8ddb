/*
 * Reads package details through the package manager of the app-wide context. A missing package
 * yields a fallback value instead of an exception: 0 or an empty string for this app's own
 * version, false for the installed check, and an empty label.
 */
package com.galvonex.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galvonex.common.AppContext;

public final class AppInstallUtils {

    private AppInstallUtils() {
    }

    private static PackageInfo ownPackage() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null lets the callers fall back to their defaults.
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = ownPackage();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = ownPackage();
        // A package with no version name also gives an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The label of an installed package, or "" when it is not installed. */
    public static String getAppName(String packageName) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // The label is a CharSequence, converted to a String here.
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
