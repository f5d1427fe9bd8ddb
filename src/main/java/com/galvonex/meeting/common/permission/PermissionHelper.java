/*
 * Asks for runtime permissions and reports the outcome without using the request-code result
 * callback. request() stores the permissions and either answers at once, when all are already
 * held, or opens the system dialog and sets awaiting. The inner watcher marks the activity as
 * paused after that. onResume() then checks the permissions again and answers only if they are now
 * granted or the dialog has come and gone. The awaiting and pausedSinceRequest flags are the state
 * that these three paths share.
 */
package com.galvonex.meeting.common.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvenix.android.util.SafeToast;

/**
 * Asks for the permissions a meeting screen needs. The answer is read when the screen comes back
 * from the system's permission dialog (its onResume calls {@link #onResume()}): all granted, or
 * some refused, in which case the tip message is shown first.
 */
public class PermissionHelper {
    /**
     * Passed with every request; no code here reads it back, because the outcome is taken from
     * checkSelfPermission in onResume().
     */
    private static final int REQUEST_CODE = 0x6d;

    private final Activity activity;
    private PermissionCallback callback;
    private String tipMessage;
    /**
     * Starts empty, and allGranted() returns true for an empty array, so request() with no
     * arguments reports granted at once.
     */
    private String[] permissions = new String[0];
    private boolean awaiting;
    private boolean pausedSinceRequest;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        // One watcher is registered per helper on the whole application; it removes itself when
        // this activity is destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(new PauseWatcher());
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public void request(String... permissions) {
        this.permissions = permissions;
        if (allGranted()) {
            deliver(true);
            return;
        }
        awaiting = true;
        // Reset here so that only a pause caused by this dialog counts. Example: the user denies,
        // the activity resumes, and granted=false with paused=true delivers a denial.
        pausedSinceRequest = false;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onResume() {
        if (!awaiting) {
            return;
        }
        boolean granted = allGranted();
        // A resume with no pause since the request, while still ungranted, is not an answer yet,
        // so the helper keeps waiting.
        if (granted || pausedSinceRequest) {
            deliver(granted);
        }
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void deliver(boolean granted) {
        // Cleared first so that later resumes deliver nothing more until the next request().
        awaiting = false;
        if (!granted && !TextUtils.isEmpty(tipMessage)) {
            SafeToast.showShortToast(activity, tipMessage);
        }
        // Without a callback, a denial shows only the tip.
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onPermissionsGranted();
        } else {
            callback.onPermissionsDenied();
        }
    }

    private class PauseWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPaused(Activity paused) {
            // Only pauses of this activity while a request is open are recorded; other activities
            // are ignored.
            if (paused == activity && awaiting) {
                pausedSinceRequest = true;
            }
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        /**
         * The remaining lifecycle events are not needed and are left empty.
         */
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
