/* Stand-in for Samsung's fingerprint SDK (Pass, a device SDK that is not served): this machine has
 * no Samsung fingerprint sensor, so no finger is registered and no identification can start. */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {

        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void startIdentify(IdentifyListener listener) {
        throw new SpassInvalidStateException("no fingerprint sensor", 0);
    }

    public void cancelIdentify() {
        // no identification can be running here
    }
}
