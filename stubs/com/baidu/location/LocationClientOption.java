/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the request options that the stand-in
 * client reads (repeat interval, GPS, address, time-out).
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean locationNotify;
    private boolean isNeedAddress;
    private boolean isNeedLocationDescribe;
    private boolean isNeedLocationPoiList;
    private boolean ignoreKillProcess = true;
    private boolean ignoreCacheException;
    private boolean enableSimulateGps;
    private boolean cacheDisabled;
    private int timeOut = 12000;
    private boolean isNeedAltitude;
    private boolean needDeviceDirect;
    private boolean autoNotify;
    private int autoNotifyMinTime;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** 0 (or under 1000 ms) asks for one fix; otherwise fixes repeat at this interval in ms. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }

    public void disableCache(boolean cacheDisabled) {
        this.cacheDisabled = cacheDisabled;
    }

    public boolean isCacheDisabled() {
        return cacheDisabled;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setIsNeedAltitude(boolean isNeedAltitude) {
        this.isNeedAltitude = isNeedAltitude;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setOpenAutoNotifyMode() {
        setOpenAutoNotifyMode(1000, 0, 0);
    }

    /**
     * In this stub only minTimeInterval is kept, and minDistance and sensitivity are ignored; the
     * Baidu SDK also uses distance and sensitivity to decide when to notify.
     */
    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
        autoNotify = true;
        autoNotifyMinTime = minTimeInterval;
    }

    /** The interval between repeated fixes, 0 for one fix. */
    int repeatInterval() {
        if (scanSpan >= 1000) {
            return scanSpan;
        }
        return autoNotify ? Math.max(autoNotifyMinTime, 1000) : 0;
    }
}
