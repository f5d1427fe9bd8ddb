/*
 * Stand-in for the Megvii liveness SDK (com.megvii.livenessdetection): the liveness product's
 * licence holder. It holds no licence unless one is given to it, and the stand-in licence server
 * never gives one.
 */
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {
    private long expiry;

    public LivenessLicenseManager(Context context) {
    }

    @Override
    public long aXL() {
        return expiry;
    }

    /**
     * No licence text can be verified without Megvii's key, so none is accepted.
     */
    @Override
    public boolean setLicense(String license) {
        expiry = 0;
        return false;
    }
}
