package com.melvenix.android.util;

import com.galvonex.config.FeatureConfigsManager;

/**
 * Reads the app's feature configuration (featureConfigs.json in the assets) once while the
 * application starts, so that the first screens find it in memory.
 */
public class ConfigLoader {

    private static final ConfigLoader INSTANCE = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    public void load() {
        // A lookup makes FeatureConfigsManager read and keep the whole file.
        FeatureConfigsManager.getInstance().getConfig("");
    }
}
