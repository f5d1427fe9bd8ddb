/*
 * Process-wide holder of the network SDK's identity, token, user agent and server-clock values.
 * Most values are delegated to the runtime service that ServiceLocator returns when the singleton
 * is first built. openToken and userAgent can be set locally and then take precedence while
 * non-empty. Server time is stored as an offset from elapsedRealtime, so it keeps advancing even
 * if the device wall clock is changed.
 */
package com.galvonex.networksdk;

import android.os.SystemClock;
import android.text.TextUtils;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;

public class NetworkSdkContext {

    /**
     * Looked up once, when the instance is created; if the locator has no "runtime" service at
     * that moment, every delegating getter keeps returning its default.
     */
    private IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
    private String openToken;
    private String appKey;
    /** 与服务器的时间偏移，相对于客户端elapsedRealTime而言 */
    private long timeOffset = 0;
    private String userAgent;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object,
     * and the second null check inside the lock stops two racing threads from each creating one.
     */
    private volatile static NetworkSdkContext instance;

    private NetworkSdkContext() {
    }

    public static NetworkSdkContext getInstance() {
        if (instance == null) {
            synchronized (NetworkSdkContext.class) {
                if (instance == null) {
                    instance = new NetworkSdkContext();
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    public String getOpenToken() {
        // An empty string counts as unset, so the runtime service's token is used instead.
        if (!TextUtils.isEmpty(openToken)) {
            return openToken;
        }
        if (runtimeService == null) {
            return "";
        }

        return runtimeService.openToken();
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getEid() {
        if (runtimeService == null) {
            return "";
        }
        return runtimeService.eid();
    }

    public String getUserId() {
        if (runtimeService == null) {
            return "";
        }
        return runtimeService.userId();
    }

    public String consumerKey() {
        if (runtimeService == null) {
            return "";
        }
        return runtimeService.consumerKey();
    }

    public String consumerSecret() {
        if (runtimeService == null) {
            return "";
        }
        return runtimeService.consumerSecret();
    }

    public synchronized long getServerTime() {
        // Until setServerTime runs, the device wall clock is returned.
        if (timeOffset == 0) {
            return System.currentTimeMillis();
        }
        return timeOffset + SystemClock.elapsedRealtime();
    }

    /**
     * Synchronized, like getServerTime. If serverTime exactly equals elapsedRealtime, the
     * offset is 0 and reads as unset.
     */
    public synchronized void setServerTime(long serverTime) {
        // For example, serverTime 1,000,000 with elapsedRealtime 400,000 stores 600,000; when
        // elapsedRealtime later reads 450,000, getServerTime returns 1,050,000.
        timeOffset = serverTime - SystemClock.elapsedRealtime();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isDebugAble() {
        if (runtimeService == null) {
            return false;
        }
        return runtimeService.debugAble();
    }


    public String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        if (runtimeService == null) {
            // Unlike the other delegating getters, this returns null rather than an empty string
            // when no runtime service exists.
            return null;
        }
        return runtimeService.userAgent();
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
