/*
 * Asks for runtime permissions for bridge operations and reports the outcome through a
 * PermissionCallback. request answers at once when every permission is already granted. Otherwise
 * it keeps the callback in pending under its request code and asks the system. The activity must
 * pass its onRequestPermissionsResult here so that the callback is found and answered. Each
 * request code holds one callback, so a later request with the same code replaces the earlier one.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions on behalf of bridge operations. Granted permissions answer at
 * once; otherwise the callback waits, by request code, for the activity's
 * onRequestPermissionsResult.
 */
public class CalendarPermissionModel {

    private static final CalendarPermissionModel INSTANCE = new CalendarPermissionModel();

    /**
     * Callbacks waiting for an answer, by request code; guarded by synchronizing on the map
     * itself.
     */
    private final Map<Integer, PermissionCallback> pending = new HashMap<>();

    public interface PermissionCallback {
        void onSuccess();

        void onFail();
    }

    public static CalendarPermissionModel getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        boolean granted = true;
        // A null permission list counts as granted.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onSuccess();
            return;
        }
        synchronized (pending) {
            pending.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (pending) {
            // Removing the callback means each one is answered at most once; a code not asked for
            // here returns without effect.
            callback = pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        // An empty result counts as denied, and any one denied permission fails the whole request.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }

    /**
     * Same as the three-argument form; the activity is not used.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
