/*
 * Classifies app route URLs by their scheme prefix to decide whether they carry business data in a
 * ?param= query.
 */
package com.galvonex.func.jsbridge.h5.bridge;

public class ImRouteUtils {
    private static final String APP_SCHEME = "alnedex://";

    public static final String SCHEME_APPROVAL_H5 = APP_SCHEME + "approval/h5";
    public static final String SCHEME_SCHDULE_FORWARD = APP_SCHEME + "schdule/forward";
    public static final String SCHEME_SHARE_H5 = APP_SCHEME + "share/h5";
    public static final String JUMP_OPEN_H5 = APP_SCHEME + "jump/openH5";
    public static final String SCHEME_SHARE_TO_CHAT = APP_SCHEME + "shareToChat/h5";

    /**
     * 是否有业务类型
     * 链接需带 ?param= 参数
     */
    public static boolean isHasBusiness(String routeUrl) {
        // routeUrl must be non-null, since contains is called on it directly.
        if (!routeUrl.contains("?param=")) {
            return false;
        }

        // The approval prefix is tested first and returns false even when ?param= is present. The
        // other four known prefixes return true, and any other URL falls through to false; for
        // example, a share/h5 URL ending in ?param=x gives true.
        if (routeUrl.startsWith(SCHEME_APPROVAL_H5)) {
            return false;
        } else if (routeUrl.startsWith(SCHEME_SHARE_H5)) {
            return true;
        } else if (routeUrl.startsWith(SCHEME_SCHDULE_FORWARD)) {
            return true;
        } else if (routeUrl.startsWith(JUMP_OPEN_H5)) {
            return true;
        } else if (routeUrl.startsWith(SCHEME_SHARE_TO_CHAT)) {//转发h5
            return true;
        }
        return false;
    }

}
