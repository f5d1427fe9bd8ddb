/*
 * Adapts the Samsung Pass fingerprint SDK to AbstractFingerprintIdentify. The constructor
 * initialises the SDK and records feature and enrollment state. startAuthentication and
 * stopAuthentication both run their SDK calls through runOnUiThread. During a scan, onFinished
 * saves the SDK result code and onCompleted turns it into a success, failure or error
 * notification. The two callbacks share mResultCode and rely on onFinished coming first.
 */
package com.melleno.android.lib.fingerprintidentify.implementations;

import android.content.Context;

import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;
import com.melleno.android.lib.fingerprintidentify.base.AbstractFingerprintIdentify;

public class SamsungFingerprintIdentify extends AbstractFingerprintIdentify {
    /**
     * Holds the last code from onFinished. It starts at -1 and is not reset between scans, so
     * onCompleted reads a stale value if no new onFinished came before it.
     */
    private int mResultCode = -1;
    private SpassFingerprint samsungFingerprint;

    public SamsungFingerprintIdentify(Context context, AuthCallback authCallback) {
        super(context, authCallback);
        // Any failure here is passed to handleException and may leave samsungFingerprint null. A
        // later start then throws inside its try and reports an error.
        try {
            Spass samsungSpass = new Spass();
            samsungSpass.initialize(mContext);
            samsungFingerprint = new SpassFingerprint(mContext);
            setHardwareSupported(samsungSpass.isFeatureEnabled(0));
            setHasEnrolledFingerprint(samsungFingerprint.hasRegisteredFinger());
        } catch (Throwable th) {
            handleException(th);
        }
    }

    @Override
    protected void startAuthentication() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    samsungFingerprint.startIdentify(new SpassFingerprint.IdentifyListener() {

                        @Override
                        public void onFinished(int i) {
                            mResultCode = i;
                        }

                        @Override
                        public void onReady() {
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onCompleted() {
                            int i = mResultCode;
                            // Codes map as follows: 0 and 100 reach notifySucceeded. 4, 16, 51, 7,
                            // 9, 12 and 13 call notifyFailed. 8 returns with no notification. Any
                            // other code calls notifyError(false).
                            if (i != 0) {
                                if (i == 4 || i == 16 || i == 51) {
                                    notifyFailed();
                                    return;
                                }
                                if (i != 100) {
                                    if (i != 7) {
                                        if (i == 8) {
                                            return;
                                        }
                                        if (!(i == 9 || i == 12 || i == 13)) {
                                            notifyError(false);
                                            return;
                                        }
                                    }
                                    notifyFailed();
                                    return;
                                }
                            }
                            notifySucceeded();
                        }
                    });
                } catch (Throwable th) {
                    if (th instanceof SpassInvalidStateException) {
                        int type = ((SpassInvalidStateException) th).getType();
                        // The condition holds for every type except 1. So only type 1 reaches
                        // notifyError(true), and only that case skips handleException.
                        if (type == 0 || type != 1) {
                            handleException(th);
                            notifyError(false);
                            return;
                        }
                        notifyError(true);
                        return;
                    }
                    handleException(th);
                    notifyError(false);
                }
            }
        });
    }

    @Override
    protected void stopAuthentication() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Guards against the constructor having failed before the fingerprint object
                    // was created.
                    if (samsungFingerprint != null) {
                        samsungFingerprint.cancelIdentify();
                    }
                } catch (Throwable th) {
                    handleException(th);
                }
            }
        });
    }
}
