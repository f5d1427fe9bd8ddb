package com.galvonex.utils;

import com.melvenix.android.util.UrlUtils;

/**
 * Addresses of the app's own web pages, on the server the app is set to.
 */
public final class AppUrls {

    /** The administrators' area, where a company's managers run its account. */
    public static final String ADMIN_AREA_URL = UrlUtils.buildUrl("admin/area");

    private AppUrls() {
    }
}
