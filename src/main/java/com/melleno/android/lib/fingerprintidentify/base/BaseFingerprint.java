package com.melleno.android.lib.fingerprintidentify.base;

/**
 * The callbacks of a fingerprint identification.
 */
public abstract class BaseFingerprint {

    /** The outcome of {@code startIdentify}, told on the main thread. */
    public interface IdentifyListener {

        void onSucceed();

        /** A finger did not match; {@code availableTimes} tries are left. */
        void onNotMatch(int availableTimes);

        /** No try is left, or the sensor failed; {@code isDeviceLocked} when it is locked out. */
        void onFailed(boolean isDeviceLocked);

        /** The sensor was locked out before the first try. */
        void onStartFailedByDeviceLocked();
    }

    /** Receives what an implementation throws while it talks to its sensor. */
    public interface AuthCallback {

        void onCatchException(Throwable exception);
    }
}
