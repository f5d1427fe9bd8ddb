package com.galvonex.common.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galvonex.alert.AlertPermission;

/**
 * Asks for the overlay ("display over other apps") permission that FloatWindow needs: the
 * system's settings page is opened for it, and the activity hands its result back through
 * onActivityResult.
 */
public class SystemAlertHelper {

    public static final int REQUEST_CODE = 0x5A1;

    private AlertPermission.AlertCallback pending;
    private Context context;

    public static boolean isPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** True when granted; otherwise the callback is told that the permission is missing. */
    public static boolean checkPermission(Activity activity, AlertPermission.AlertCallback callback) {
        if (isPermissionGranted(activity)) {
            return true;
        }
        if (callback != null) {
            callback.onFail();
        }
        return false;
    }

    public void requestPermission(Activity activity, AlertPermission.AlertCallback callback) {
        if (isPermissionGranted(activity)) {
            callback.onSuccess(true, false);
            return;
        }
        pending = callback;
        context = activity.getApplicationContext();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Called from the activity's onActivityResult; other request codes are ignored. */
    public void onActivityResult(int requestCode) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        AlertPermission.AlertCallback callback = pending;
        pending = null;
        if (isPermissionGranted(context)) {
            callback.onSuccess(true, false);
        } else {
            callback.onFail();
        }
    }
}
