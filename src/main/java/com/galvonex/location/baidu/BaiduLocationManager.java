/*
 * Wraps the Baidu location SDK as a CachedLocationProvider that forwards fixes and failures
 * through notifyLocation and notifyError. fetchLocation and startLocating set the scan interval
 * and then call startContinuousUpdates. The requesting flag lets only one request be pending at a
 * time. Each request builds options from the offline flag and interval, swaps in a fresh listener
 * on the shared client, and starts or restarts it. The listener clears the flag on every callback,
 * and in non-continuous mode it stops the client after the first result.
 */
package com.galvonex.location.baidu;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galvonex.location.CachedLocationProvider;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationType;
import com.galvonex.log.Logger2;

public class BaiduLocationManager extends CachedLocationProvider {

    /**
     * Set on the request path and cleared in the listener callback or by stopLocation; volatile so
     * each side sees the other's write.
     */
    private volatile boolean requesting;

    /**
     * Read only when createClientOption builds options, so a change takes effect at the next
     * requestLocationOnce.
     */
    private int scanInterval = 2000;

    /**
     * Static, so one client is shared by every instance made through getInstance.
     */
    private static volatile LocationClient locationClient;
    private BaiduLocationListener locationListener;

    private static volatile BaiduLocationManager instance;


    /**
     * Takes the application context so the static client does not keep the caller's Context alive.
     */
    private BaiduLocationManager(Context context) {
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext());
        }
    }

    /**
     * A new instance is built only while locationClient is still null; the constructor sets it, so
     * later calls return the stored instance.
     */
    public static BaiduLocationManager getInstance(Context context) {
        if (locationClient == null) {
            synchronized (BaiduLocationManager.class) {
                instance = new BaiduLocationManager(context);
            }
        }
        return instance;
    }

    private LocationClientOption createClientOption() {
        LocationClientOption option = new LocationClientOption();

        // Offline uses Device_Sensors (GPS only) and also turns off address lookup below;
        // otherwise high accuracy with addresses.
        if (isOffline()) {
            option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        } else {
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        }

        option.setOpenGps(true);//可选，设置是否使用gps，默认false
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setScanSpan(scanInterval);

        option.setLocationNotify(true);
        option.setIsNeedAddress(!isOffline());//可选，设置是否需要地址信息，默认不需要

        option.setIsNeedLocationDescribe(false);//可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”

        option.setIsNeedLocationPoiList(false);//可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(true);//可选，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false

        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false

        option.disableCache(true);
        option.setTimeOut(6000);
        return option;
    }

    @Override
    public LocationType getLocationType() {
        return LocationType.BAIDU;
    }

    @Override
    public void fetchLocation(boolean forceRefresh, boolean continuous) {
        Logger2.writeToChannel("BaiduLocationManager", ">>> 开始请求位置 <<<");
        // Both flags are ignored here, and the interval is reset to 2000 ms before starting.
        scanInterval = 2000;
        startContinuousUpdates();
    }

    /**
     * 目前实现，该方法不停止现有的定位
     * 若需停止既有定位，请调用 {@link #stopLocation()}
     */
    @Override
    public void startContinuousUpdates() {
        Logger2.info("BaiduLocationManager", "startLocationUpdateContinuously: >>> ");
        // A repeated start while a request is pending does not re-register anything; in continuous
        // mode it replays the cached fix if it is still valid.
        if (requesting) {
            Logger2.info("BaiduLocationManager", "startLocationUpdateContinuously: >>> isRequesting = " + requesting);
            if (isContinuous()) {
                useCacheIfValid();
            }
            return;
        }
        requesting = true;
        requestLocationOnce();
    }

    @Override
    protected void startLocating(int intervalMillis, boolean stopPrevious, boolean continuous) {
        Logger2.info("BaiduLocationManager", "startLocationUpdateContinously: >>> interval = " + intervalMillis);
        // Out-of-range values fall back to 2000 ms, so 500 becomes 2000, 5000 stays 5000 and 90000
        // becomes 2000.
        if (intervalMillis >= 1000 && intervalMillis <= 60000) {
            scanInterval = intervalMillis;
        } else {
            scanInterval = 2000;
        }
        startContinuousUpdates();
    }

    @Override
    public void stopLocation() {
        Logger2.info("BaiduLocationManager", ">>> 停止请求位置 <<<");
        requesting = false;
        // Null only if no instance has been built yet.
        if (locationClient == null) {
            return;
        }
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
        }
        locationClient.stop();
    }

    private void requestLocationOnce() {
        // The previous listener is unregistered before a new one replaces the field, so only one
        // stays registered.
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        locationListener = new BaiduLocationListener();
        locationClient.setLocOption(createClientOption());
        locationClient.registerLocationListener(locationListener);

        // restart makes an already running client pick up the options just set; requestLocation
        // then asks for a fix right away.
        if (!locationClient.isStarted()) {
            locationClient.start();
        } else {
            locationClient.restart();
        }
        locationClient.requestLocation();
    }

    private class BaiduLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            Logger2.info("BaiduLocationManager", "onReceiveLocation: >>> BDLocation" + BaiduLocationUtils.toDebugString(location));
            // Clearing the flag first lets the next startContinuousUpdates issue a new request.
            requesting = false;

            // In single-shot mode the client stops after the first callback, whatever its result.
            if (!isContinuous()) {
                stopLocation();
            }

            if (location == null) {
                stopLocation();
                notifyError(LocationErrorType.UNKNOWN, -2, "定位失败，location == null");
                return;
            }

            // only a GPS or network fix with location permission granted counts as success
            if ((location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation)
                    && BaiduLocationUtils.hasLocationPermission()) {
                // The address flag mirrors setIsNeedAddress, so addresses are converted only when
                // they were requested.
                LocationInfo2 locationInfo = BaiduLocationUtils.toLocationInfo(location, !isOffline());
                notifyLocation(locationInfo);
            } else {
                // Any other loc type is a failure, and the raw SDK loc type is passed on as the
                // error code alongside the mapped type and message.
                stopLocation();
                LocationErrorType errorType = BaiduLocationUtils.toErrorType(location.getLocType());
                String errorMsg = BaiduLocationUtils.toErrorMessage(location.getLocType());
                notifyError(errorType, location.getLocType(), errorMsg);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
            super.onConnectHotSpotMessage(s, i);
        }

        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
        }
    }
}
