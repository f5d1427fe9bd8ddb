/*
 * Lazily creates one process-wide Sdk from SdkFactory, after first installing a
 * DisabledFlagProvider on the factory.
 */
package com.galvonex.sdk;

import com.thirdparty.sdk.api.Sdk;
import com.thirdparty.sdk.core.SdkFactory;
import com.galvonex.adapter.DisabledFlagProvider;

public class SdkHolder {
    /**
     * Volatile, so a thread that sees a non-null instance also sees its sdk field fully set.
     */
    private static volatile SdkHolder instance;
    private Sdk sdk = null;

    private SdkHolder() {
        if (true) {
            SdkFactory.setFlagProvider(new DisabledFlagProvider());
            sdk = SdkFactory.getInstance();

        }
    }

    public static SdkHolder getInstance() {
        // The check is repeated inside the lock, so the constructor runs once even when several
        // threads call this for the first time together.
        if (instance == null) {
            synchronized (SdkHolder.class) {
                if (instance == null) {
                    instance = new SdkHolder();
                }
            }
        }
        return instance;
    }

    public Sdk getSdk() {
        return sdk;
    }


}
