package com.melvenix.android.config;

import android.content.Context;

/**
 * Resets the user's configuration when the server no longer accepts the session's token.
 */
public class ConfigResetter {

    public static void reset(Context context) {
        ConfigManager.clear(context);
    }
}
