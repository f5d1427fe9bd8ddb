/*
 * Declares the identity values a client supplies: app id, platform, version code, device id, user
 * agent and client id.
 */
package com.galvonex.imsdk.mars.service;

public interface ClientInfo {

    String getAppId();

    int getPlatform();

    /**
     * 获取clientVersion
     */
    int getVersionCode();

    /**
     * 设备deviceId
     */
    String getDeviceId();

    /**
     * 返回UserAgent
     */
    String getUserAgent();

    /**
     * 客户端clientId
     */
    String getClientId();
}
