package com.melvenix.android.util;

import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.common.AppContext;

/**
 * 拼接Url
 */
public final class UrlUtils {

    /** 服务器类型 */
    public enum ServerType {
        /** 默认协同服务器 */
        DEFAULT,
        /** 正常服务器 */
        NORMAL,
        /** 升级服务器 */
        UPGRADE
    }

    /** 获取默认服务器 */
    public static String buildDefaultUrl(String path) {
        return buildUrl(ServerType.DEFAULT, path);
    }

    /** 获取正常服务器 */
    public static String buildNormalUrl(String path) {
        return buildUrl(ServerType.NORMAL, path);
    }

    /** 根据类型获取相应服务器 */
    private static String buildUrl(ServerType type, String path) {
        String endpoint = EmpConfig.getInstance().getEndpoint();
        switch (type) {
            case UPGRADE:
                endpoint = EmpConfig.getInstance().getOpenEndpoint();
                break;
            case NORMAL:
                endpoint = AppContext.getHost();
                break;
            default:
                break;
        }

        // A null path returns the bare endpoint with nothing appended.
        if (path == null) {
            return endpoint;
        }

        // A path without a leading slash gets one, so "a/b" and "/a/b" build the same URL.
        if (path.startsWith("/")) {
            endpoint = endpoint + path;
        } else {
            endpoint = endpoint + "/" + path;
        }
        return endpoint;
    }
}
