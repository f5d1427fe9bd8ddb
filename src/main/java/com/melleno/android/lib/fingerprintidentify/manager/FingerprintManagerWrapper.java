/*
 * Wraps FingerprintManagerCompat behind its own callback and result types, so callers of
 * authenticate depend only on this class. Each getInstance call builds a new wrapper over the
 * manager of the given context. Queries go straight to the compat manager. authenticate adapts the
 * compat callback's four events onto the caller's callback.
 */
package com.melleno.android.lib.fingerprintidentify.manager;

import android.content.Context;
import android.os.Handler;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * The system's fingerprint manager, handed on to {@link FingerprintManagerCompat}.
 */
public final class FingerprintManagerWrapper {

    private final FingerprintManagerCompat mManager;

    private FingerprintManagerWrapper(Context context) {
        mManager = FingerprintManagerCompat.from(context);
    }

    public static FingerprintManagerWrapper getInstance(Context context) {
        return new FingerprintManagerWrapper(context);
    }

    public boolean isHardwareDetected() {
        return mManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return mManager.hasEnrolledFingerprints();
    }

    public void authenticate(FingerprintManagerCompat.CryptoObject crypto, int flags,
                             CancellationSignal cancel, final AuthenticationCallback callback,
                             Handler handler) {
        // Each compat event is passed to the caller's callback with the same arguments. The
        // callback is dereferenced with no null check, so it must be non-null by the time an event
        // arrives.
        mManager.authenticate(crypto, flags, cancel, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                callback.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                callback.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The compat result is rewrapped, keeping only its crypto object.
                callback.onAuthenticationSucceeded(new AuthenticationResult(result.getCryptoObject()));
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        }, handler);
    }

    /**
     * The success result handed to callers; it carries nothing but the crypto object.
     */
    public static class AuthenticationResult {

        private final FingerprintManagerCompat.CryptoObject mCryptoObject;

        public AuthenticationResult(FingerprintManagerCompat.CryptoObject cryptoObject) {
            mCryptoObject = cryptoObject;
        }

        public FingerprintManagerCompat.CryptoObject getCryptoObject() {
            return mCryptoObject;
        }
    }

    /**
     * Every method has an empty default body, so a subclass overrides only the events it cares
     * about.
     */
    public abstract static class AuthenticationCallback {

        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }
}
