package com.galvonex.utils;

import com.melvenix.android.util.UrlUtils;

/**
 * Addresses of the app's own help pages, on the server the app is set to.
 */
public final class UrlConstants {

    /** How to let the app run and notify in the background on each phone maker's system. */
    public static final String PERMISSION_GUIDE_URL = UrlUtils.buildUrl("/permission/guide.html");

    private UrlConstants() {
    }
}
