/*
 * Holds the application context, app key, app secret and server URL that MirrorManager uses to
 * build its SDK session; the values are fixed at construction and can be read only within the
 * package.
 */
package com.galvonex.hpplay;

import android.app.Application;

public class SdkConfig {
    private Application context;
    private String appKey;
    private String appSecret;
    private String serverUrl;

    public SdkConfig(Application context, String appKey, String appSecret, String serverUrl) {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.serverUrl = serverUrl;
    }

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
