/*
 * Stand-in for the device maker's system feature registry (com.oplus.content), which only the
 * maker's own Android builds carry. This device reports no maker features.
 */
package com.oplus.content;

public class OplusFeatureConfigManager {

    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        return false;
    }
}
