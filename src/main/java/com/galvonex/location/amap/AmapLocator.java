/*
 * Drives the AMap location client for the CachedLocationProvider base class. startLocating and
 * fetchLocation set the interval and then go through startContinuousUpdates, which builds a new
 * client option on every start from the base class's isOffline and isContinuous. The inner
 * listener turns each callback into notifyLocation or notifyError. A requesting flag is set before
 * startLocation and cleared in stopLocation, so a start while a request is open does nothing. A
 * single request stops the client after its first fix; a continuous one keeps running until an
 * error or an outside stop.
 */
package com.galvonex.location.amap;

import android.annotation.SuppressLint;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galvonex.location.CachedLocationProvider;
import com.galvonex.location.LocationType;
import com.galvonex.log.Logger2;

/**
 * Process-wide AMap provider for LocationManager; the AMap client is built once from the
 * application context and each start applies the current interval and single or repeated mode.
 */
public class AmapLocator extends CachedLocationProvider {

    /**
     * One instance per process. The client inside it is built from the application context, not
     * from the caller's context, so this static reference does not hold the calling Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AmapLocator instance;

    private final AMapLocationClient client;
    private volatile boolean requesting;
    private int interval = 2000;

    private AmapLocator(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationListener(new AmapListener());
    }

    /**
     * Double-checked locking on the volatile field. The first caller's context builds the client;
     * contexts passed on later calls are ignored.
     */
    public static AmapLocator getInstance(Context context) {
        if (instance == null) {
            synchronized (AmapLocator.class) {
                if (instance == null) {
                    instance = new AmapLocator(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected LocationType getLocationType() {
        return LocationType.AMAP;
    }

    @Override
    protected void startLocating(int interval, boolean highAccuracy, boolean offline) {
        // Out-of-range intervals fall back to 2000 ms, as for the other providers.
        if (interval <= 0 || interval > 60 * 1000) {
            interval = 2000;
        }
        this.interval = interval;
        startContinuousUpdates();
    }

    @Override
    protected void startContinuousUpdates() {
        Logger2.debug("高德定位--->", ">>> 开始请求位置 <<<");
        // While a request is open the call returns early. A new interval or mode therefore only
        // takes effect once stopLocation has cleared the flag.
        if (requesting) {
            Logger2.debug("高德定位--->", "正在请求位置，略过本次请求！！！");
            return;
        }
        requesting = true;

        AMapLocationClientOption option = new AMapLocationClientOption();
        // Offline uses the device sensors only and asks for no address; otherwise the client runs
        // in high-accuracy mode and resolves the address.
        option.setLocationMode(isOffline() ? AMapLocationClientOption.AMapLocationMode.Device_Sensors
                : AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(!isOffline());
        option.setInterval(interval);
        // Both once-location flags follow isContinuous, so in single mode the client delivers one
        // fix and the listener stops it.
        option.setOnceLocation(!isContinuous());
        option.setOnceLocationLatest(!isContinuous());
        // The client neither answers from its cache nor accepts mock positions, so each callback
        // reports a new fix.
        option.setLocationCacheEnable(false);
        option.setMockEnable(false);
        client.setLocationOption(option);
        client.startLocation();
    }

    @Override
    protected void fetchLocation(boolean highAccuracy, boolean offline) {
        // A one-off fetch resets the interval to 2000 ms. This overwrites any interval that an
        // earlier startLocating set.
        this.interval = 2000;
        startContinuousUpdates();
    }

    @Override
    protected void stopLocation() {
        Logger2.debug("高德定位--->", ">>> 停止请求位置 <<<");
        // The flag is cleared before the client stops, so the next startContinuousUpdates is not
        // skipped.
        requesting = false;
        client.stopLocation();
    }

    private class AmapListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            Logger2.debug("高德定位--->", AmapHelper.describeLocation(location));
            // In continuous mode the flag stays set between callbacks, so repeated starts are
            // skipped. Every failure branch below clears it again through stopLocation.
            requesting = isContinuous();
            if (location == null) {
                stopLocation();
                // A null location is reported with code -2, which goes through the same AmapHelper
                // mapping as an SDK error code.
                notifyError(AmapHelper.toErrorType(-2), -2, AmapHelper.getErrorMessage(-2));
            } else if (location.getErrorCode() == 0) {
                // Single mode stops the client before notifying, so listeners receive the fix with
                // the request already closed.
                if (!isContinuous()) {
                    stopLocation();
                }
                notifyLocation(AmapHelper.toLocationInfo(location, !isOffline()));
            } else {
                // Any non-zero code stops even a continuous request, so no more updates arrive
                // until the next start.
                stopLocation();
                int code = location.getErrorCode();
                notifyError(AmapHelper.toErrorType(code), code, AmapHelper.getErrorMessage(code));
            }
        }
    }
}
