/*
 * Reads the app's own package entry for its version code and name, falling back to 0 or an empty
 * string when the entry cannot be read; the model comes from the build constants.
 */
package com.oppo.im.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version, read from the package manager of the given context.
 */
public class DeviceUtil {

    /**
     * Null when the package manager does not know the app's own package name.
     */
    private static PackageInfo ownPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = ownPackage(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = ownPackage(context);
        // A missing name is returned as empty, so callers never get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The device's model name. */
    public static String getModel() {
        return android.os.Build.MODEL;
    }
}
