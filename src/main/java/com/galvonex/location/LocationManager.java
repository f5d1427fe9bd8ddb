/*
 * Routes location requests from a process-wide singleton to one of three provider singletons,
 * selected by locationType. Before each request call, syncLocationType reads a type id from the
 * optional LocationConfig. It switches the provider, stopping the old one only if the type
 * changed, and reports the id through setSourceId. Stop, last-location and stopContinuous calls go
 * to whichever provider is current, without syncing. The static reportStatus and setSourceId do
 * nothing until getInstance has run and setAdapter has supplied a config.
 */
package com.galvonex.location;

import android.content.Context;

import com.galvonex.location.amap.AmapLocator;
import com.galvonex.location.baidu.BaiduLocationManager;
import com.galvonex.location.tencent.TencentLocator;
import com.galvonex.log.Logger2;

public class LocationManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LocationManager instance;
    private Context mContext;
    private LocationConfig locationConfig;

    private LocationType locationType = LocationType.BAIDU;

    private LocationManager(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // caller's context.
        mContext = context.getApplicationContext();
    }

    /**
     * The context is used only by the first call; later calls ignore it.
     */
    public static LocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }

    public static void reportStatus(int eventType, int status) {
        if (instance == null) {
            return;
        }
        if (instance.locationConfig == null) {
            return;
        }
        instance.locationConfig.reportEvent(eventType, status);
    }

    public static void setSourceId(int sourceId) {
        if (instance == null) {
            return;
        }
        if (instance.locationConfig == null) {
            return;
        }
        instance.locationConfig.applySourceId(sourceId);
    }

    public void setAdapter(LocationConfig locationConfig) {
        this.locationConfig = locationConfig;
    }

    /**
     * Always stops the current provider first, even when the type stays the same.
     */
    public void switchLocationType(LocationType type) {
        stopLocation();
        locationType = type;
    }

    /**
     * Unlike switchLocationType, this stops the previous provider only when the type actually
     * changes.
     */
    private void setLocationTypeQuietly(LocationType type) {
        if (locationType != type) {
            stopLocation();
        }
        locationType = type;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    /**
     * 持续定位
     *
     * @param type            记录持续定位类型
     */
    public void requestContinuously(int interval, String type, boolean highAccuracy, boolean offline, LocationListener2 locationListener) {
        Logger2.info("LocationManager", "requestLocationContinuously: >>> interval = " + interval + "; type = " + type + "; highAccuracy =" + highAccuracy + ";offline =" + offline);
        syncLocationType();
        getActiveProvider().requestContinuously(interval, type, highAccuracy, offline, locationListener);
    }

    private void syncLocationType() {
        // 按配置同步定位类型
        int locationTypeId = 2;
        if (locationConfig != null) {
            locationTypeId = locationConfig.getLocationTypeId();

            if (locationTypeId == 1) {
                setLocationTypeQuietly(LocationType.AMAP);
            } else if (locationTypeId == 2) {
                setLocationTypeQuietly(LocationType.BAIDU);
            } else if (locationTypeId == 3) {
                setLocationTypeQuietly(LocationType.TENCENT);
            }
        }
        // This reaches the config only when one is set, since setSourceId returns early on a null
        // config.
        setSourceId(locationTypeId);

    }

    /**
     * 主动定位
     */
    public void requestLocation(LocationListener2 locationListener) {
        Logger2.info("LocationManager", "requestLocation: >>> listener:" + locationListener);
        syncLocationType();
        getActiveProvider().requestLocation(locationListener);
    }

    public void requestHighAccuracy(LocationListener2 locationListener) {
        syncLocationType();
        getActiveProvider().requestHighAccuracy(locationListener);
    }

    public void stopLocation() {
        Logger2.info("LocationManager", "stopLocation: >>> ");
        // Only the provider currently selected is stopped; one selected earlier keeps running
        // unless it was stopped at switch time.
        getActiveProvider().stopLocation();
    }

    public LocationInfo2 getLastLocation() {
        return getActiveProvider().getLastLocation();
    }

    public LocationInfo2 getValidCachedLocation() {
        return getActiveProvider().getValidCachedLocation();
    }

    public void stopContinuous(String type) {
        Logger2.info("LocationManager", "stopContinuousLocation: >>> type = " + type);
        // No sync here, so the type is removed from the provider chosen by the last sync or
        // switch.
        getActiveProvider().stopContinuous(type);
    }

    private CachedLocationProvider getActiveProvider() {
        // Each lookup logs the choice to all channels, so every routed call writes one log line.
        switch (locationType) {
            case TENCENT:
                Logger2.writeToAllChannel("定位选择：TENCENT");
                return TencentLocator.getInstance(mContext);
            case AMAP:
                Logger2.writeToAllChannel("定位选择：AMAP");
                return AmapLocator.getInstance(mContext);
            case BAIDU:
                Logger2.writeToAllChannel("定位选择：BAIDU");
                return BaiduLocationManager.getInstance(mContext);
        }
        // Reached for any LocationType value without a case above.
        throw new RuntimeException("Unsupported location type : " + locationType);
    }

}
