/*
 * Holds the state shared by every fingerprint implementation: the hardware and enrollment flags
 * that subclasses set, and the state of one identification in progress. startIdentify resets the
 * failure count and starts the sensor. The notify methods, called by the subclass for each try,
 * are ignored once mIdentifying is false, so only the first final outcome reaches the listener.
 * Listener calls go to the main thread; they run at once when already there and are posted
 * otherwise.
 */
package com.melleno.android.lib.fingerprintidentify.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One kind of fingerprint sensor: counts the tries of an identification and tells its
 * {@link IdentifyListener} the outcome. Implementations start and stop their sensor and report
 * each try through {@link #notifySucceeded()}, {@link #notifyFailed()} and {@link #notifyError(boolean)}.
 */
public abstract class AbstractFingerprintIdentify extends BaseFingerprint {

    protected final Context mContext;
    private final AuthCallback mAuthCallback;
    /**
     * Bound to the main looper, so posted listener calls run on the main thread whatever thread
     * the sensor reports on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mHardwareSupported;
    private boolean mHasEnrolledFingerprint;
    private IdentifyListener mIdentifyListener;
    private int mMaxAvailableTimes;
    private int mFailedTimes;
    /**
     * True from startIdentify until the first final outcome or a cancel; every notify method
     * checks it first.
     */
    private boolean mIdentifying;

    protected AbstractFingerprintIdentify(Context context, AuthCallback authCallback) {
        mContext = context;
        mAuthCallback = authCallback;
    }

    public boolean isEnable() {
        return mHardwareSupported && mHasEnrolledFingerprint;
    }

    public boolean isHardwareEnable() {
        return mHardwareSupported;
    }

    public boolean isRegisteredFingerprint() {
        return mHasEnrolledFingerprint;
    }

    /**
     * A maxAvailableTimes of zero or less still starts the sensor; the first failed try then gives
     * -1 tries left and ends the identification.
     */
    public void startIdentify(int maxAvailableTimes, IdentifyListener listener) {
        mMaxAvailableTimes = maxAvailableTimes;
        mIdentifyListener = listener;
        mFailedTimes = 0;
        mIdentifying = true;
        startAuthentication();
    }

    public void cancelIdentify() {
        mIdentifying = false;
        stopAuthentication();
    }

    protected void setHardwareSupported(boolean hardwareSupported) {
        mHardwareSupported = hardwareSupported;
    }

    protected void setHasEnrolledFingerprint(boolean hasEnrolledFingerprint) {
        mHasEnrolledFingerprint = hasEnrolledFingerprint;
    }

    /**
     * Whether the sensor ends its identification after each try, so that the next try is started
     * anew; a sensor that goes on listening after a failed try returns false.
     */
    protected boolean isCancelSupported() {
        return true;
    }

    protected abstract void startAuthentication();

    protected abstract void stopAuthentication();

    protected void notifySucceeded() {
        if (!mIdentifying) {
            return;
        }
        mIdentifying = false;
        // The listener is captured before posting, so the runnable calls the listener of this
        // identification even if a later startIdentify replaces the field first.
        final IdentifyListener listener = mIdentifyListener;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSucceed();
                }
            }
        });
    }

    protected void notifyFailed() {
        if (!mIdentifying) {
            return;
        }
        mFailedTimes++;
        // With maxAvailableTimes 3, the first failure leaves 2 and sends onNotMatch(2), and the
        // second leaves 1. The third leaves 0, which cancels the sensor and sends onFailed(false)
        // instead of onNotMatch.
        final int availableTimes = mMaxAvailableTimes - mFailedTimes;
        if (availableTimes <= 0) {
            cancelIdentify();
            notifyListenerFailed(false);
            return;
        }
        final IdentifyListener listener = mIdentifyListener;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNotMatch(availableTimes);
                }
            }
        });
        // The sensor is restarted for the next try only when its identification ends after each
        // try; a sensor that keeps listening is left running.
        if (isCancelSupported()) {
            startAuthentication();
        }
    }

    protected void notifyError(final boolean isDeviceLocked) {
        if (!mIdentifying) {
            return;
        }
        boolean beforeFirstTry = mFailedTimes == 0;
        cancelIdentify();
        final IdentifyListener listener = mIdentifyListener;
        // A lockout reported before any failed try becomes onStartFailedByDeviceLocked. Any other
        // error, or a lockout after a failed try, becomes onFailed with the lockout flag.
        if (isDeviceLocked && beforeFirstTry) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStartFailedByDeviceLocked();
                    }
                }
            });
            return;
        }
        notifyListenerFailed(isDeviceLocked);
    }

    private void notifyListenerFailed(final boolean isDeviceLocked) {
        final IdentifyListener listener = mIdentifyListener;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(isDeviceLocked);
                }
            }
        });
    }

    protected void handleException(Throwable exception) {
        if (mAuthCallback != null && exception != null) {
            mAuthCallback.onCatchException(exception);
        }
    }

    /**
     * On the main thread the runnable runs synchronously, so the listener has been called before
     * the notify method returns.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
