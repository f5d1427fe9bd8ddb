/*
 * Runs two location sources for the check-in home page: a continuous requester reporting every 2 s
 * and an optional ELBS source gated by ElbsSwitch. Both forward their results to the view's
 * LocationCallback. A main-thread Handler drives the states: message 101 starts locating, 100 is a
 * six-second deadline that marks locating finished, and 102 clears the timeout flag. Each ELBS
 * result re-issues the next ELBS request, so that source keeps polling while the page is resumed
 * or locating. The stored coordinates come from applyElbsData, applyLocation, setLocation or
 * setLatLng, and only the first two add the CoordinateHolder offsets.
 */
package com.galvonex.checkin.homepage.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.amap.api.maps2d.model.LatLng;
import com.melvenix.android.util.ActivityUtils;
import com.melvarex.x.collect.entities.LocationData;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.location.ElbsLocationManager;
import com.galvonex.checkin.location.ElbsSwitch;
import com.galvonex.checkin.location2.LocationRequester;
import com.galvonex.checkin.utils.PhotoPathUtils;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.location.convert.LocationDataConverter;
import com.galvonex.location.coordinates.CoordinateHolder;
import com.galvonex.log.Logger2;

public class DailyLocationModel implements ElbsLocationManager.LocationCallback {

    private DailyAttendModel view;
    private DailyAttendHomePageActivity activity;

    private KDLocation location;
    private double latitude;
    private double longitude;
    private String poiId;
    //定位计时开关
    private boolean timedOut;
    private boolean resumed;
    private boolean locating;
    /**
     * Set by finishLocating and cleared by each accepted fix and by restartLocation.
     */
    private boolean located;
    private LocationCallback locationCallback;
    private boolean firstLocate = true;
    private boolean flagR;
    private boolean flagO;
    private LocationRequester locationManager = new LocationRequester();
    /**
     * Runs on the main looper so state changes and view calls from delayed messages happen on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Deadline reached with no callback to cancel it: ends locating as a success
                    // unless a timeout window is active.
                    if (!isTimedOut()) {
                        finishLocating(true);
                    }
                    break;
                case 101:
                    onLocateStart();
                    break;
                case 102:
                    clearTimeout();
                    break;
            }
        }

    };

    DailyLocationModel(DailyAttendHomePageActivity activity, DailyAttendModel view) {
        this.view = view;
        this.activity = activity;
        this.locationCallback = view;
    }

    /**
     * 设置超时标记，20 s 后自动清除
     */
    public void startTimeoutTimer() {
        if (ElbsSwitch.isOpen()) {
            mHandler.removeMessages(102);
            timedOut = true;
            mHandler.sendEmptyMessageDelayed(102, 20 * 1000);
        }
    }


    public boolean isTimedOut() {
        return timedOut;
    }

    private void startLocating() {
        // Re-arms the six-second deadline; a later location callback removes it in
        // shouldStopLocating.
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100, 6000);
        if (PhotoPathUtils.isNetworkConnected() && !isTimedOut()) {
            view.showDefaultState();
        }
        // Single-element array so the anonymous callback can update the last accepted time.
        final long[] lastTime = {0};
        // Stops both the LocationManager and any earlier request with the same tag, so only one
        // continuous request is active.
        stopLocation2();
        locationManager.stopLocation("checkInHomePage");
        locationManager.startLocation("checkInHomePage", 2000, true, false, new LocationRequester.LocationCallback() {
            @Override
            public void onLocateSuccess(String tag, LocationType type, LocationInfo2 bean) {
                if (shouldStopLocating()) return;
                long system = System.currentTimeMillis();
                // Throttle: a fix within 2 s of the last accepted one is dropped. For example,
                // with the last fix at 10000 ms, one at 11500 is skipped and one at 12100 is
                // accepted. A lastTime of 0 lets the first fix through.
                if (system - lastTime[0] <= 2 * DateUtils.SECOND_IN_MILLIS
                        && lastTime[0] > 0) {
                    return;
                } else {
                    Logger2.debug("ContLocManager", "有效签到定位 " + bean.toString());
                    lastTime[0] = system;
                }
                // 如果未定位到，return
                if (bean.getLatitude() == 0 && bean.getLongitude() == 0) {
                    return;
                }
                located = false;// 一次性定位结束
                locationCallback.onLocationSuccess(tag, type, bean);
            }

            @Override
            public void onLocateError(String tag, int errorPhase, boolean hasWifi
                    , boolean hasG
                    , LocationType type, int errorCode
                    , LocationErrorType locationErrorType, String errorType) {
                if (shouldStopLocating()) return;
                // The first failure ends locating immediately, and finishLocating(false) clears
                // firstLocate, so later failures only refresh the UI when online.
                if (firstLocate) {
                    Logger2.debug("DailyLocModel", "签到开启定位第一次定位失败，获取位置：lat:" + latitude + " lon:" + longitude);
                    finishLocating(false);
                } else {
                    if (PhotoPathUtils.isNetworkConnected()) {
                        view.refreshLocationUi(false);
                    }
                }
                locationCallback.onLocationFail(tag, type, errorCode, locationErrorType, errorType);
            }
        });
    }

    /**
     * Besides the checks, removes the pending six-second deadline, so any callback before 6 s
     * cancels it.
     */
    private boolean shouldStopLocating() {
        //超时
        if (isTimedOut()) return true;
        //页面已经finish
        if (ActivityUtils.isActivityFinished(activity)) return true;
        //消息未移除，移除消息
        if (mHandler.hasMessages(100)) mHandler.removeMessages(100);
        return false;
    }

    private void clearTimeout() {
        timedOut = false;
    }

    void finishLocating(boolean succeed) {
        // firstLocate stays true only if it was true and this finish succeeded; one failure keeps
        // it false until setFirstLocate(true).
        firstLocate = succeed && firstLocate;
        located = true;
        view.showWifiOrGpsTip();
        view.showSignState();
    }

    //判断是否有位置信息
    boolean hasLocation() {
        // A fix on the equator or prime meridian counts as no location, because either coordinate
        // being 0 fails the check.
        return latitude != 0 && longitude != 0 && location != null;
    }

    public void startElbsLocation() {
        if (!ElbsSwitch.isOpen()) {
            Logger2.debug("ELBSLocation", "elbs not open.");
            return;
        }
        ElbsLocationManager.getInstance().requestLocation(this);
    }

    /**
     * Ignored unless both coordinates are non-zero and a POI id is present; the POI id is stored
     * and the coordinates get the CoordinateHolder offsets.
     */
    void applyElbsData(LocationData location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String extInfo = location.getPoiId();
        if (latitude == 0 || longitude == 0 || TextUtils.isEmpty(extInfo)) {
            return;
        }
        poiId = extInfo;
        LocationInfo2 locationInfo = LocationDataConverter.convert(location);
        KDLocation kdLocation = new KDLocation(locationInfo);
        this.latitude = kdLocation.getLatitude() + CoordinateHolder.latitude;
        this.longitude = kdLocation.getLongitude() + CoordinateHolder.longitude;
        this.location = kdLocation;
    }

    /**
     * Takes the fix as given, with no zero check, and adds the same offsets as applyElbsData.
     */
    void applyLocation(LocationInfo2 locationInfo) {
        KDLocation kdLocation = new KDLocation(locationInfo);
        latitude = kdLocation.getLatitude() + CoordinateHolder.latitude;
        longitude = kdLocation.getLongitude() + CoordinateHolder.longitude;
        this.location = kdLocation;
    }

    /**
     * Stores the location as given, without the CoordinateHolder offsets, and ignores null or
     * zero-coordinate input.
     */
    void setLocation(KDLocation location) {
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            this.location = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Changes the existing KDLocation in place, so any holder of getLocation() sees the new
     * coordinates.
     */
    void setLatLng(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
        if (location != null) {
            location.setLongitude(longitude);
            location.setLatitude(latitude);
        } else {
            location = new KDLocation(latitude, longitude);
        }
    }

    public KDLocation getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiId() {
        return poiId;
    }

    public void onResume() {
        Logger2.debug("DailyLocModel", "onResume.");
        resumed = true;
    }

    /**
     * Stops only the tagged continuous request; the six-second deadline and ELBS polling stay
     * scheduled, and shouldSkipLocate drops ELBS results while paused.
     */
    public void onPause() {
        resumed = false;
        locating = false;
        locationManager.stopLocation("checkInHomePage");
    }

    /**
     * Does nothing while a location request is already running; otherwise restarts the continuous
     * source and requests ELBS.
     */
    public void refreshLocation() {
        if (!locating) {
            restartLocation();
            startElbsLocation();
        }
    }

    void restartLocation() {
        located = false;
        setFirstLocate(true);
        // Starting is posted to the handler so startLocating always runs on the main thread.
        mHandler.sendEmptyMessage(101);
    }

    void requestLocationUpdate() {
        mHandler.sendEmptyMessage(101);
    }

    private void onLocateStart() {
        locating = true;
        startLocating();
    }

    void setFirstLocate(boolean state) {
        firstLocate = state;
    }

    void markFlagO() {
        flagO = true;
    }

    boolean isFirstLocate() {
        return firstLocate;
    }

    void clearLocating() {
        locating = false;
    }

    boolean isLocating() {
        return locating;
    }

    boolean isLocated() {
        return located;
    }

    boolean isFlagO() {
        return flagO;
    }

    boolean isFlagR() {
        return flagR;
    }

    @Override
    public void onSuccess(int fl, String msg, LocationData loc) {
        if (shouldSkipLocate()) {
            return;
        }
        if (loc != null) {
            locationCallback.onLocationData(fl, msg, loc);
        } else {
            Logger2.debug("ELBSLocation", "sw_loc fail by NULL:" + msg);
        }
    }

    /**
     * 判断是否应该跳过此次定位
     */
    private boolean shouldSkipLocate() {
        flagR = false;
        /*页面销毁后不调用ELBS定位*/
        if (ActivityUtils.isActivityFinished(activity)) {
            return true;
        }
        /*页面未处于前台且未在定位时,不调用ELBS定位*/
        if (!resumed && !locating) {
            return true;
        }

        startElbsLocation();
        return isTimedOut();
    }

    @Override
    public void onFail(int result, String errorType) {
        if (shouldSkipLocate()) {
            return;
        }
        locationCallback.onLocationError(result, errorType);
    }

    /**
     * Clears every pending handler message so no deadline or start message runs after the page is
     * gone.
     */
    public void onDestroy() {
        stopLocation2();
        locationManager.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the shared LocationManager instance, separate from the tagged requester stopped in
     * onPause.
     */
    void stopLocation2() {
        LocationManager.getInstance(activity).stopLocation();
    }

    /**
     * Implemented by the view: the success and fail methods serve the continuous requester, and
     * the data and error methods serve ELBS.
     */
    public interface LocationCallback {
        void onLocationSuccess(String tag, LocationType type, LocationInfo2 bean);

        void onLocationError(int resultCode, String errorCode);

        void onLocationFail(String tag, LocationType type, int errorPhase, LocationErrorType locationErrorType, String errorType);

        void onLocationData(int fl, String msg, LocationData loc);

    }
}
