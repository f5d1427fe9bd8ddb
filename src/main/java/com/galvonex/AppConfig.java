package com.galvonex;

/**
 * Build-wide switches. This build is the standard (public cloud) one, not the mixed-deployment
 * flavor, so isMixed answers false.
 */
public final class AppConfig {
    private static final boolean MIXED = false;

    private AppConfig() {
    }

    public static boolean isMixed() {
        return MIXED;
    }
}
