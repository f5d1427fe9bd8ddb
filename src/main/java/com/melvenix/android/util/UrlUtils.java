/*
 * Builds absolute URLs by joining a path onto a configured server base. Each public one-argument
 * builder except buildNormalUrl resolves against the default endpoint from EmpConfig, and
 * buildNormalUrl uses the host from AppContext. normalizeUrl passes full http(s) links through
 * unchanged. The private buildUrl puts exactly one "/" between base and path when the path does
 * not already begin with one.
 */
package com.melvenix.android.util;

import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.common.AppContext;

/**
 * 拼接Url
 */
public final class UrlUtils {

    /** Query part that names the group a topic link belongs to. */
    public static final String GROUP_ID_PARAM = "?groupId=";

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

    /*
     * The names below are the ones callers use for a path on the default server.
     */
    public static String buildUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String createDefaultUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String getUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String getFullUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String buildApiUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String getApiUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String getServerUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String toAbsoluteUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String buildServerUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String buildFullUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String getUploadUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String getJsonUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String buildSnsUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String getSnsUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String buildOpenUrl(String path) {
        return buildDefaultUrl(path);
    }

    public static String buildActionUrl(String path) {
        return buildDefaultUrl(path);
    }

    /** A full http(s) link is kept as it is; anything else is a path on the default server. */
    public static String normalizeUrl(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return buildDefaultUrl(url);
    }

    /** 根据类型获取相应服务器 */
    private static String buildUrl(ServerType type, String path) {
        // The default endpoint is read up front, so DEFAULT needs no case of its own. UPGRADE
        // swaps in the open endpoint and NORMAL the app host.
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

        // A null path returns the bare base, so normalizeUrl(null) also yields the default
        // endpoint.
        if (path == null) {
            return endpoint;
        }

        if (path.startsWith("/")) {
            endpoint = endpoint + path;
        } else {
            endpoint = endpoint + "/" + path;
        }
        return endpoint;
    }
}
