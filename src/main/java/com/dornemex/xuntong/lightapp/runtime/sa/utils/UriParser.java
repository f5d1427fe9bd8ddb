/*
 * Turns a colon-separated bridge string into a Uri whose authority carries the action.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.net.Uri;

public class UriParser {

    public static Uri parseBridgeUri(String str) {
        // For "s:p:act:a%3D1" the result has scheme s, authority xunTongBridge:act, path p and
        // decoded query a=1. Parts after the fourth are dropped, and fewer than three parts give
        // null.
        final String[] parts = str.split(":");
        if (parts.length < 3) {
            return null;
        }

        final String scheme = parts[0];
        final String path = parts[1];
        final String action = parts[2];
        final String query;
        if (parts.length > 3) {
            query = Uri.decode(parts[3]);
        } else {
            query = null;
        }

        final Uri.Builder builder = new Uri.Builder();

        builder.scheme(scheme).encodedAuthority("xunTongBridge:" + action).path(path).query(query);

        return builder.build();
    }
}
