package com.dornemex.xuntong.lightapp.runtime.sa.common;

/**
 * Whether a light app may use the JS bridge. Like UrlAppIdResolver's lists, the app blocklist is
 * empty, so every app may.
 */
public class AppChecks {

    public static boolean isBlocked(String appId) {
        return false;
    }
}
