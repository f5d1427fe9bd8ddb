package com.galvonex.common.util;

import android.content.Context;

/**
 * Holds the application context, set once when the application starts.
 */
public final class AppUtils {

    private static Context appContext;

    private AppUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
