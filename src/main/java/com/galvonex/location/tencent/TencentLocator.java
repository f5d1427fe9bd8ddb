/*
 * Supplies Tencent-based locations as a single CachedLocationProvider instance.
 * startContinuousUpdates builds a request from the current interval and offline flag, registers a
 * new TencentListener and marks requesting. A repeat call while a request is pending only widens
 * the interval in continuous mode. The listener clears requesting on each result, stops updates
 * for single-shot mode or on failure, and reports through notifyLocation or notifyError.
 * onStatusUpdate sets the three module flags, which resetStatus clears before each new request.
 */
package com.galvonex.location.tencent;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.galvonex.log.Logger2;
import com.galvonex.location.CachedLocationProvider;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationType;

public class TencentLocator extends CachedLocationProvider {

    /**
     * 同一个实例
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile TencentLocationManager manager;
    private static volatile TencentLocator instance;

    /**
     * Set before registration; cleared by each listener result, by stopLocation, or when
     * registration fails.
     */
    private volatile boolean requesting;

    private TencentListener listener;

    /**
     * Interval in ms for the next request; startLocating and fetchLocation set it, and
     * increaseInterval grows it.
     */
    private int interval = 2000;

    /**
     * Request description repeated in the log line for each result.
     */
    private String requestInfo;

    /**
     * 缓存各模块的状态回调结果。
     */
    private boolean cellReady, wifiReady, gpsReady;

    /**
     * Only the first construction creates the shared manager and sets GCJ-02 coordinates.
     */
    private TencentLocator(Context context) {
        if (manager == null) {
            manager = TencentLocationManager.getInstance(context.getApplicationContext());
            manager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        }
    }

    public static TencentLocator getInstance(Context context) {
        // Checks manager rather than instance; the first call creates both, so every later call
        // returns that same instance without locking.
        if (manager == null) {
            synchronized (TencentLocator.class) {
                instance = new TencentLocator(context);
            }
        }
        return instance;
    }

    @Override
    protected LocationType getLocationType() {
        return LocationType.TENCENT;
    }

    @Override
    public void startContinuousUpdates() {
        Logger2.debug("腾讯定位--->", ">>> 开始持续请求位置（如果是单次定位，位置请求成功后会关闭请求） <<<");
        // Example: with a 2000 ms interval, two calls while a request is pending in continuous
        // mode raise it to 4000 ms for the next request.
        if (requesting) {
            Logger2.debug("腾讯定位--->", "正在请求位置，略过本次请求！！！");
            if (isContinuous()) {
                increaseInterval();
            }
            return;
        }
        requesting = true;

        // Clears the flags so module status from an earlier request can't trigger the all-modules
        // error.
        resetStatus();

        TencentLocationRequest request = TencentLocationRequest.create();
        // Offline asks only for coordinates (geo level); online also asks for administrative area
        // data.
        if (isOffline()) {
            request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO);
        } else {
            request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        }
        request.setInterval(interval);
        request.setAllowGPS(true);
        requestInfo = request.toString() + ", 坐标系=" + TencentLocationUtils.toString(manager.getCoordinateType());

        // A new listener per request, so its gotAllStatus latch starts false.
        listener = new TencentListener();

        int error = manager.requestLocationUpdates(request, listener);

        // Clears requesting so a later call can retry, and reports the failure with code -2.
        if (error != TencentLocation.ERROR_OK) {
            requesting = false;
            notifyError(LocationErrorType.UNKNOWN, -2, TencentLocationUtils.toErrorMessage(error));
        }
    }

    @Override
    protected void startLocating(int interval, boolean singleTime, boolean offline) {
        // Values outside 1 to 60000 ms fall back to 2000: 0 or 90000 become 2000, while 5000 is
        // kept.
        if (interval <= 0 || interval > 60 * 1000) {
            interval = 2000;
        }
        this.interval = interval;

        startContinuousUpdates();
    }

    @Override
    public void fetchLocation(boolean once, boolean offline) {
        Logger2.debug("腾讯定位--->", ">>> 开始请求位置 <<<");

        // Always resets to 2000 ms, undoing any increase from repeated calls.
        this.interval = 2000;

        startContinuousUpdates();
    }

    @Override
    public void stopLocation() {
        Logger2.debug("腾讯定位--->", ">>> 停止请求位置 <<<");

        // Cleared before the manager check so a later start is never blocked by this flag.
        requesting = false;

        if (manager == null) {
            return;
        }

        if (listener != null) {
            // Unregisters and drops the listener, so calling stop a second time does nothing.
            manager.removeUpdates(listener);
            listener = null;
        }
    }

    /**
     * Adds 1 s per call while under 10 s, so the next request asks less often.
     */
    private void increaseInterval() {
        // Example: 9000 becomes 10000, after which the interval stays at 10000.
        if (interval < 1000 * 10) {
            interval += 1000;
        }
    }

    private void resetStatus() {
        cellReady = false;
        wifiReady = false;
        gpsReady = false;
    }

    private class TencentListener implements TencentLocationListener {

        /**
         * Latched true once all three module flags are set; it never resets for this listener.
         */
        @SuppressWarnings("FieldCanBeLocal")
        private volatile boolean gotAllStatus = false;

        TencentListener() {

        }

        @Override
        public void onLocationChanged(TencentLocation location, int code, String reason) {
            Logger2.debug("腾讯定位--->", TencentLocationUtils.toLogString(requestInfo, location, code, reason));

            // Cleared on every result, so the next startContinuousUpdates call registers a new
            // request rather than only widening the interval.
            requesting = false;

            // In single-shot mode updates stop after the first callback, whatever its outcome.
            if (!isContinuous()) {
                stopLocation();
            }

            // Checked before the result code, so this error wins even over a successful code and
            // stops updates in continuous mode too.
            if (gotAllStatus) {
                // 说明移动、WIFI、GPS三者模块都未开启
                stopLocation();
                notifyError(LocationErrorType.NO_PERMISSION, code, "蜂窝、WIFI、GPS模块都没打开");
            } else if (code == TencentLocation.ERROR_OK) {
                // Address data is requested in the conversion only when not offline.
                LocationInfo2 locationInfo = TencentLocationUtils.toLocationInfo(location, !isOffline());
                notifyLocation(locationInfo);
            } else {
                // 定位失败，关闭请求并通知上层
                stopLocation();

                LocationErrorType errorType = TencentLocationUtils.toErrorType(code);
                String message = TencentLocationUtils.toDetailMessage(code);
                notifyError(errorType, code, message);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            Logger2.debug("腾讯定位--->", name + ", " + status + ", " + desc);
            // 记录各模块是否返回了不可用的状态
            if ("cell".equals(name) && (status == 0 || status == 2)) {
                cellReady = true;
            } else if ("wifi".equals(name) && (status == 0 || status == 2)) {
                wifiReady = true;
            } else if ("gps".equals(name) && (status == 0 || status == 4)) {
                gpsReady = true;
            }

            // The flags belong to the locator, while the latch belongs to this listener.
            if (cellReady && wifiReady && gpsReady) {
                gotAllStatus = true;
            }
        }

    }

}
