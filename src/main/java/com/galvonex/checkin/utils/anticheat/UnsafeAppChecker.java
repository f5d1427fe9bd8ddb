package com.galvonex.checkin.utils.anticheat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Looks for installed apps that can fake the device's location: apps other than this one that
 * ask for the mock location permission.
 */
public class UnsafeAppChecker {

    private static final String MOCK_LOCATION = "android.permission.ACCESS_MOCK_LOCATION";

    public static boolean hasUnsafeApp(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo info : packages) {
            if (TextUtils.equals(info.packageName, context.getPackageName()) || info.requestedPermissions == null) {
                continue;
            }
            for (String permission : info.requestedPermissions) {
                if (MOCK_LOCATION.equals(permission)) {
                    return true;
                }
            }
        }
        return false;
    }
}
