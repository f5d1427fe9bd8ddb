package com.galvonex.startup;

import android.content.Context;

/**
 * Start-up state: the application registers itself at launch, and the first-run screens (guide,
 * function wizard) mark the start-up as done once they are shown.
 */
public class AppInitializer {

    private static Context appContext;
    private static volatile boolean initialized;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init() {
        initialized = true;
    }

    public static void initialize() {
        init();
    }
}
