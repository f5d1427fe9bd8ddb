/*
 * Handles permission checks and listener setup for incoming-call recognition. Static init
 * registers one process-wide CallStateListener with TelephonyManager. An instance bound to a
 * MelveNixFragmentActivity requests call-log access and then overlay permission in sequence, and
 * isEnable reports whether the feature can run. showMiuiPermissionIfNeeded is a separate static
 * prompt for ROMs that need an extra permission screen.
 */
package com.galvonex.telephone_rec;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.RomUtils;
import com.alnedex.im.R;
import com.galvonex.alert.AlertPermission;
import com.galvonex.common.floatwindow.SystemAlertHelper;
import com.galvonex.log.Logger2;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.permission.PermissionListener;

import java.util.List;

public class TelephonePermissionHelper {
    private static final String TAG = "b";
    private static CallStateListener callStateListener;

    public static void showMiuiPermissionIfNeeded(FragmentActivity activity) {
        // Shown only when RomUtils.isMiui() is true and the user has not yet pressed the dialog's
        // done button, which sets the preference checked here.
        if (RomUtils.isMiui() && !AppPrefs.isSetPermissionWhenCallRecognition()) {
            MiuiPermissionDialogFragment.newInstance()
                    .show(activity.getSupportFragmentManager(), "miui");
        }
    }

    private MelveNixFragmentActivity activity;
    private SystemAlertHelper systemAlertHelper;

    public TelephonePermissionHelper(MelveNixFragmentActivity activity) {
        this.activity = activity;
        systemAlertHelper = new SystemAlertHelper();
    }

    public void requestCallLogPermission(PermissionResultCallback callback) {
        // Below API P no call-log request is made, and the callback succeeds at once, which also
        // skips the overlay request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback.onSuccess();
            return;
        }
        activity.checkPermission(123, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                // Call-log access alone is not enough: the overlay permission is requested next,
                // and only its outcome reaches the callback.
                systemAlertHelper.requestPermission(activity, new AlertPermission.AlertCallback() {
                    @Override
                    public void onSuccess(boolean success, boolean allowShowTips) {
                        super.onSuccess(success, allowShowTips);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail() {
                        super.onFail();
                        callback.onFail();
                    }
                });
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // Failure is reported first. The explanation dialog that follows has an empty
                // button handler, so it only informs the user.
                callback.onFail();
                ConfirmDialogUtils.showPermissionDialog(activity,
                        (d, w) -> {

                        },
                        ResourceUtils.getStringById(R.string.telephone_tip_permission_log));
            }
        }, new String[]{Manifest.permission.READ_CALL_LOG});
    }

    public boolean isEnable() {
        boolean permission = true;
        // Uses the same API P boundary as the request: on older versions, call-log access counts
        // as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permission = ConfirmDialogUtils.hasPermissions(activity, Manifest.permission.READ_CALL_LOG);
        }
        return AccountHelper.isEnablePhoneReceiver()
                && permission
                && SystemAlertHelper.isPermissionGranted(activity);
    }

    public void setAlertPosition(int requestCode) {
        // Passes the result request code to the SystemAlertHelper made in the constructor, the
        // same instance requestCallLogPermission uses.
        systemAlertHelper.onActivityResult(requestCode);
    }

    public static void init(Context context) {
        Logger2.debug(TAG, "accept: " + Thread.currentThread()
                .getName());
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The static callStateListener guard makes repeat calls register nothing further, so at
        // most one listener is attached per process. A null TelephonyManager skips registration.
        if (telephonyManager != null && callStateListener == null) {
            Logger2.debug(TAG, "accept: !=null ");
            callStateListener = new CallStateListener();
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public interface PermissionResultCallback {
        void onSuccess();

        void onFail();
    }

    @Deprecated
    public static void legacyNoOp() {
    }
}
