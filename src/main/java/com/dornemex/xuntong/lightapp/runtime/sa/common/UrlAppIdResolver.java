/*
 * Fills in a missing appId on WebParams from the host of its URL, and the current environment
 * picks which host counts. The boolean result tells whether appId was missing on entry, not
 * whether a value was found.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.net.Uri;
import android.text.TextUtils;

import com.oppo.im.CommUtilsEnv;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.ui.WebHelper;
import com.galvonex.web.ui.WebParams;

public class UrlAppIdResolver {
    public static boolean resolveAppId(WebParams params) {
        // Only an appId that is null or empty is resolved; if one is already present, params stays
        // untouched and false is returned.
        if (TextUtils.isEmpty(params.getAppId())) {
            Uri uri = null;
            try {
                // A parse failure is swallowed and leaves uri null, so no appId is set even though
                // true is still returned.
                uri = Uri.parse(params.getUrlParams());
            } catch (Exception e) {
            }
            if (uri != null) {
                // getHost can be null; the equals calls below are written constant-first, so that
                // case simply fails to match.
                String host = uri.getHost();
                WebLogger.logMessage("host = " + host);
                // 按环境根据host补全appId
                if (CommUtilsEnv.isIsPrd()) {
                    if ("files.company.example".equals(host)) {
                        params.setAppId("100236");
                    }
                } else {
                    if ("files-staging.company.example".equals(host)) {
                        params.setAppId("100174");
                    }
                }
            }
            // Returned even when no host matched and appId is still empty.
            return true;
        }
        return false;
    }

    public static boolean isBlockedScheme(String scheme) {
        return false;
    }

    public static boolean isBlockedHost(String host) {
        return false;
    }

    public static boolean isBlockedPath(String path) {
        return false;
    }

    public static boolean isBlockedQuery(String query) {
        return false;
    }

    public static boolean resolveWebParams(WebHelper webHelper, WebParams params) {
        return false;
    }
}
