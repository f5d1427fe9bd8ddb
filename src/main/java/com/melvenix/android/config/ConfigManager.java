package com.melvenix.android.config;

import android.content.Context;

/**
 * Drops the signed-in user's configuration at logout.
 */
public class ConfigManager {

    public static void clear(Context context) {
        UserConfig.setUser(null);
    }
}
