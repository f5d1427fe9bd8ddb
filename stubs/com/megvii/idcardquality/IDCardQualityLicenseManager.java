/*
 * Stand-in for the Megvii ID-card SDK (com.megvii.idcardquality): the ID-card product's licence
 * holder. It holds no licence unless one is given to it, and the stand-in licence server never
 * gives one.
 */
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {
    private long expiry;

    public IDCardQualityLicenseManager(Context context) {
    }

    /**
     * The request context for the licence server: the device key and this product's name.
     */
    public String uL(String uuid) {
        return "idcard:" + uuid;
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
