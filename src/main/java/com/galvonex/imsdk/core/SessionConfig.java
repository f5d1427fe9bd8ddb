/*
 * Holds the values a connection needs (open token, session id, host, user agent, client info,
 * client id and the long-link config provider) as plain getters and setters with no checks. The
 * back ends read different parts of it: ServiceImManager.prepareSession takes the token, session
 * id, user agent and host, while YunIMMars.login takes the host and client info and passes the
 * whole object to the Mars proxy.
 */
package com.galvonex.imsdk.core;

import com.galvonex.imsdk.mars.service.ClientInfo;
import com.galvonex.imsdk.mars.service.MtpConfigProvider;

public class SessionConfig {
    private String openToken;
    private String sessionId;
    private String host;
    private String userAgent;
    private ClientInfo marsInfo;
    /** The client id and long-link settings that IMClient hands in with each connect. */
    private String clientId;
    private MtpConfigProvider marsConfig;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }


    public void setHost(String host) {
        this.host = host;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }


    public String getOpenToken() {
        return openToken;
    }

    public String getHost() {
        return host;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Nothing checks for null; YunIMMars.login hands whatever is stored here straight to the
     * proxy.
     */
    public ClientInfo getMarsInfo() {
        return marsInfo;
    }

    public void setMarsInfo(ClientInfo marsInfo) {
        this.marsInfo = marsInfo;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public MtpConfigProvider getMarsConfig() {
        return marsConfig;
    }

    public void setMarsConfig(MtpConfigProvider marsConfig) {
        this.marsConfig = marsConfig;
    }
}
