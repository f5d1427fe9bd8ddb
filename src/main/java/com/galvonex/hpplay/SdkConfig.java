package com.galvonex.hpplay;

import android.app.Application;

/**
 * Settings that ensureSession reads to build the Lelink player and service manager.
 */
public class SdkConfig {
    private Application context;
    private String appKey;
    private String appSecret;
    private String serverUrl;

    Application getContext() {
        return context;
    }

    String getAppKey() {
        return appKey;
    }

    String getAppSecret() {
        return appSecret;
    }

    String getServerUrl() {
        return serverUrl;
    }
}
