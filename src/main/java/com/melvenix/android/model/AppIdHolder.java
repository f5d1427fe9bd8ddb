/*
 * Wraps one app id string, set once by the constructor.
 */
package com.melvenix.android.model;

public class AppIdHolder {
    private String mAppId;

    public AppIdHolder(String appId) {
        this.mAppId = appId;
    }
}
