/* Stand-in for Samsung's fingerprint SDK (Pass, a device SDK that is not served): this machine has
 * no Samsung fingerprint sensor, so no feature is enabled. */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class Spass {

    private boolean initialized;

    public void initialize(Context context) {
        initialized = context != null;
    }

    public boolean isFeatureEnabled(int type) {
        if (!initialized) {
            throw new IllegalStateException("Spass is not initialized");
        }
        return false;
    }
}
