/*
 * A plain holder for the ids the log lines are written for, plus a debug flag. Each field stays
 * null or false until its setter is called, and nothing here checks the values.
 */
package com.galvonex.log;

/**
 * Who the log lines are written for: the client, the device, the user and the user's company.
 */
public class LogInitParams {

    private String clientId;
    private String deviceId;
    private String userId;
    private String eId;
    private boolean debug;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The accessors are named geteId and seteId after the field eId; callers must use these exact
     * names.
     */
    public String geteId() {
        return eId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
