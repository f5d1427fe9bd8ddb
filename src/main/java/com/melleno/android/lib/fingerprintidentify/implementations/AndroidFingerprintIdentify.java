/*
 * Adapts the platform fingerprint manager wrapper to the AbstractFingerprintIdentify contract. The
 * constructor records hardware support and enrollment. startAuthentication begins a scan and maps
 * its callbacks to notifySucceeded, notifyFailed or notifyError. stopAuthentication cancels the
 * signal saved by the last start. Exceptions from the manager go to handleException instead of
 * escaping.
 */
package com.melleno.android.lib.fingerprintidentify.implementations;

import android.content.Context;
import android.os.Build;

import androidx.core.os.CancellationSignal;

import com.melleno.android.lib.fingerprintidentify.manager.FingerprintManagerWrapper;
import com.melleno.android.lib.fingerprintidentify.base.AbstractFingerprintIdentify;

public class AndroidFingerprintIdentify extends AbstractFingerprintIdentify {

    private FingerprintManagerWrapper fingerprintManager;
    private CancellationSignal mCancellationSignal;

    public AndroidFingerprintIdentify(Context context, AuthCallback authCallback, boolean ignoreNotSupport) {
        super(context, authCallback);
        // Below API 23 the manager is only created when ignoreNotSupport is set. Otherwise
        // fingerprintManager stays null and neither support flag is set here.
        if (ignoreNotSupport || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                fingerprintManager = FingerprintManagerWrapper.getInstance(mContext);
                setHardwareSupported(fingerprintManager.isHardwareDetected());
                setHasEnrolledFingerprint(fingerprintManager.hasEnrolledFingerprints());
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    @Override
    protected boolean isCancelSupported() {
        return false;
    }

    @Override
    protected void startAuthentication() {
        try {
            // A fresh signal on each start replaces the previous one, so stopAuthentication only
            // cancels the most recent scan.
            mCancellationSignal = new CancellationSignal();

            // If the constructor skipped or failed to create the manager, this call throws, and
            // the catch below reports a non-lockout error.
            fingerprintManager.authenticate(null, 0, mCancellationSignal,
                    new FingerprintManagerWrapper.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(
                                FingerprintManagerWrapper.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            notifySucceeded();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            notifyFailed();
                        }

                        @Override
                        public void onAuthenticationError(int errMsgId,
                                                          CharSequence errString) {
                            super.onAuthenticationError(errMsgId, errString);
                            // cancellations (5, 10) are ignored; lockouts (7, 9) are reported as such
                            if (errMsgId == 5 || errMsgId == 10) {
                                return;
                            }
                            // Only codes 7 and 9 make notifyError receive true. Every other code
                            // not returned above passes false.
                            boolean isLockedOut = errMsgId == 7 || errMsgId == 9;
                            notifyError(isLockedOut);
                        }
                    }, null);
        } catch (Throwable e) {
            handleException(e);
            notifyError(false);
        }
    }

    @Override
    protected void stopAuthentication() {
        try {
            // The signal is null until the first start, so stopping before any scan does nothing.
            if (mCancellationSignal != null) {
                mCancellationSignal.cancel();
            }
        } catch (Throwable e) {
            handleException(e);
        }
    }
}
