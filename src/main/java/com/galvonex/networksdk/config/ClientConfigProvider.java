package com.galvonex.networksdk.config;

import com.galvonex.networksdk.NetworkSdkContext;

/**
 * The client's User-Agent as the requests send it, read from NetworkSdkContext (which falls back
 * to the runtime service) and kept until refreshed or reset.
 */
public final class ClientConfigProvider {

    private static volatile String userAgent;

    private ClientConfigProvider() {
    }

    public static void init() {
        userAgent = NetworkSdkContext.getInstance().getUserAgent();
    }

    public static void refresh() {
        init();
    }

    public static void reset() {
        userAgent = null;
    }

    public static String getUserAgent() {
        if (userAgent == null) {
            init();
        }
        return userAgent;
    }

    public static String getConfig() {
        return getUserAgent();
    }
}
