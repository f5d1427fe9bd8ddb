package com.melleno.android.lib.fingerprintidentify;

import android.content.Context;
import android.util.Log;

import com.melleno.android.lib.fingerprintidentify.base.AbstractFingerprintIdentify;
import com.melleno.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.melleno.android.lib.fingerprintidentify.implementations.AndroidFingerprintIdentify;
import com.melleno.android.lib.fingerprintidentify.implementations.SamsungFingerprintIdentify;

/**
 * Picks the fingerprint sensor that this device offers (the system's, else Samsung's) and
 * identifies the user's finger through it.
 */
public class FingerprintIdentify {

    private static final String TAG = "FingerprintIdentify";

    private final Context mContext;
    private final BaseFingerprint.AuthCallback mAuthCallback = new BaseFingerprint.AuthCallback() {
        @Override
        public void onCatchException(Throwable exception) {
            Log.w(TAG, "fingerprint sensor", exception);
        }
    };
    private AbstractFingerprintIdentify mFingerprint;

    public FingerprintIdentify(Context context) {
        mContext = context;
    }

    public void init() {
        AbstractFingerprintIdentify android = new AndroidFingerprintIdentify(mContext, mAuthCallback, false);
        if (android.isHardwareEnable()) {
            mFingerprint = android;
            if (android.isRegisteredFingerprint()) {
                return;
            }
        }
        AbstractFingerprintIdentify samsung = new SamsungFingerprintIdentify(mContext, mAuthCallback);
        if (samsung.isHardwareEnable() && (mFingerprint == null || samsung.isRegisteredFingerprint())) {
            mFingerprint = samsung;
        }
    }

    /** Whether a sensor is there and a finger is enrolled in it. */
    public boolean isFingerprintEnable() {
        return mFingerprint != null && mFingerprint.isEnable();
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            return;
        }
        mFingerprint.startIdentify(maxAvailableTimes, listener);
    }

    public void cancelIdentify() {
        if (mFingerprint != null) {
            mFingerprint.cancelIdentify();
        }
    }
}
