package com.galvonex;

/**
 * The product flavour this build is made for. This build is the standard flavour; the mixed one
 * signs in through a downloader plug-in and shows no partner logo on the splash screen.
 */
public final class BuildFlavor {

    private static final String FLAVOR = "standard";

    private BuildFlavor() {
    }

    public static boolean isMixed() {
        return "mixed".equals(FLAVOR);
    }
}
