/*
 * Holds a device ID string together with an int from value, read and written through plain getters
 * and setters; create fills both in one call, and a bare instance starts with a null ID and from
 * of 0.
 */
package com.galvonex.utils;

/**
 * 设备信息
 */
public class DeviceInfo {
    private String deviceId;
    private int from;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public static DeviceInfo create(String deviceId, int from) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setFrom(from);
        return deviceInfo;
    }
}
