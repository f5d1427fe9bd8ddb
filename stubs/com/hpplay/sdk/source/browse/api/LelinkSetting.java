/* Stand-in for the Lebo cast SDK (a screen-casting host and its receiver devices), not served by any registry: no receiver is ever found or reached on this machine. */
package com.hpplay.sdk.source.browse.api;

/** The app key and secret the SDK is set up with. */
public class LelinkSetting {
    private final String appKey;
    private final String appSecret;

    private LelinkSetting(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public static class LelinkSettingBuilder {
        private final String appKey;
        private final String appSecret;

        public LelinkSettingBuilder(String appKey, String appSecret) {
            this.appKey = appKey;
            this.appSecret = appSecret;
        }

        public LelinkSetting build() {
            return new LelinkSetting(appKey, appSecret);
        }
    }
}
