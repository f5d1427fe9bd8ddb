/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the request options that
 * the stand-in manager reads.
 */
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_NAME = 1;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private long interval = 10000;
    private int requestLevel = REQUEST_LEVEL_GEO;
    private boolean allowGPS = true;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGPS;
    }

    @Override
    public String toString() {
        return "TencentLocationRequest{interval=" + interval + ", level=" + requestLevel + ", allowGPS=" + allowGPS + "}";
    }
}
