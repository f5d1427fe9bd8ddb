/*
 * Runs continuous location requests through the shared LocationManager and fans each result out to
 * every registered callback. startLocation stores a callback under a caller-chosen type key and
 * then calls requestLocation. Provider results come back into locateListener, which logs them and
 * broadcasts them under the shared lock. On certain provider error codes, locateListener posts a
 * delayed message to the main-thread handler, and the handler reissues the same request two
 * seconds later. stopLocation removes a key, and only once no keys remain does it cancel pending
 * retries and stop the provider; onDestroy drops every queued retry.
 */
package com.galvonex.checkin.location2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationListener2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocationRequester {
    /**
     * The lock is static, so broadcasts, registrations and removals are serialised across every
     * LocationRequester instance, not just this one.
     */
    private static final Object lock = new Object();
    private Logger logger;

    public interface LocationCallback {
        void onLocateSuccess(String type, LocationType locType,
                             LocationInfo2 location);

        void onLocateError(String type, int interval, boolean highAccuracy, boolean keepAlive, LocationType locType,
                           int code, LocationErrorType errType, String err);
    }

    public interface Logger {
        void log(String msg);
    }

    /**
     * Holds at most one callback per type key. A second start with the same type replaces the
     * earlier callback, and every callback receives results for every type.
     */
    private Map<String, LocationCallback> listeners = new ConcurrentHashMap<>();

    /**
     * Runs on the main looper, so retries and the provider calls they trigger start on the UI
     * thread. Message 1 carries a LocateRetry; a message with any other payload is ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj instanceof LocateRetry) {
                        LocateRetry retry = (LocateRetry) msg.obj;
                        requestLocation(retry.type, retry.interval, retry.highAccuracy, retry.keepAlive);
                    }
                    break;
            }
        }
    };

    /**
     * Drops every queued retry message, whatever its type key, without unregistering callbacks or
     * stopping the provider.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Captures all four request arguments so that a retry repeats exactly the request that failed.
     */
    public static final class LocateRetry {
        public int interval;
        public String type;
        boolean highAccuracy;
        boolean keepAlive;

        LocateRetry(int interval, String type, boolean highAccuracy, boolean keepAlive) {
            this.interval = interval;
            this.type = type;
            this.highAccuracy = highAccuracy;
            this.keepAlive = keepAlive;
        }
    }

    /**
     * Delivers to every registered callback, not only the one stored under this type, so callbacks
     * must check the type argument themselves.
     */
    private void notifyLocation(String type, LocationType locType,
                                LocationInfo2 location) {
        synchronized (lock) {
            for (LocationRequester.LocationCallback listener : listeners.values()) {
                if (listener != null) {
                    listener.onLocateSuccess(type, locType, location);
                }
            }
        }
    }

    private void notifyError(String type, int interval, boolean highAccuracy, boolean keepAlive, LocationType locType,
                             int code, LocationErrorType errType, String err) {
        synchronized (lock) {
            for (LocationRequester.LocationCallback listener : listeners.values()) {
                if (listener != null) {
                    listener.onLocateError(type, interval, highAccuracy, keepAlive, locType, code, errType, err);
                }
            }
        }
    }

    /**
     * Removing an unknown type is harmless, because the containsKey check makes it a no-op on the
     * map.
     */
    public void stopLocation(String type) {
        if (logger != null) {
            logger.log("contLocOp: 停止定位：" + type);
        }
        synchronized (lock) {
            if (listeners.containsKey(type)) {
                listeners.remove(type);
            }
        }
        // The provider is stopped only when this removal leaves the map empty, and the stop passes
        // the type just removed. While any other key stays registered, the provider and any
        // pending retries keep running.
        if (listeners == null || listeners.size() <= 0) {
            if (logger != null) {
                logger.log("contLoc: 停止定位");
            }
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            LocationManager.getInstance(MelvenixApplication.getContext()).stopContinuous(type);
        }
    }

    /**
     * Registers before requesting, so a result that arrives at once already finds its callback.
     */
    public void startLocation(String type, int interval, boolean highAccuracy, boolean keepAlive,
                              LocationRequester.LocationCallback listener) {
        synchronized (lock) {
            listeners.put(type, listener);
        }
        requestLocation(type, interval, highAccuracy, keepAlive);
    }

    public void startLocation(String type, int interval, boolean highAccuracy, boolean keepAlive,
                              LocationRequester.LocationCallback listener, Logger logger) {
        synchronized (lock) {
            listeners.put(type, listener);
        }
        // The logger field is shared by the whole instance, so the most recent call to this
        // overload sets the logger used for every type.
        this.logger = logger;
        requestLocation(type, interval, highAccuracy, keepAlive);
    }

    /**
     * 定位
     */
    public void requestLocation(final String type, final int interval, final boolean highAccuracy, final boolean keepAlive) {
        if (logger != null) {
            logger.log("contLocOp: 开始定位");
        }
        // Each call attaches a new anonymous listener that binds the original arguments. Errors
        // can therefore be retried with the same interval, accuracy and keep-alive flags, and
        // results are sent on to locateListener.
        LocationManager.getInstance(MelvenixApplication.getContext())
                .requestContinuously(interval, type, highAccuracy, keepAlive, new LocationListener2() {
                    @Override
                    public void onLocation(LocationType locationType,
                                           LocationInfo2 location) {
                        if (locateListener != null) {
                            locateListener.onLocateSuccess(type, locationType, location);
                        }
                    }

                    @Override
                    public void onError(LocationType locationType,
                                        int code, LocationErrorType errType, String err) {
                        if (locateListener != null) {
                            locateListener.onLocateError(type, interval, highAccuracy, keepAlive, locationType, code, errType, err);
                        }
                    }
                });
    }


    /**
     * Central handler for provider output: it logs, broadcasts to all callbacks, and on errors
     * decides whether to schedule a retry.
     */
    private LocationCallback locateListener = new LocationCallback() {
        @Override
        public void onLocateSuccess(String type, LocationType locType,
                                    LocationInfo2 location) {
            if (logger != null) {
                logger.log("contLocOp: 成功:" + locType + " location:" + location.getLatitude() + " " + location.getLongitude());
            }
            notifyLocation(type, locType, location);
        }

        @Override
        public void onLocateError(String type, int interval, boolean highAccuracy, boolean keepAlive, LocationType locType,
                                  int code, LocationErrorType errType, String err) {
            if (logger != null) {
                logger.log("contLocOp: 失败:" + locType + " errorCode:" + code);
            }
            // Callbacks hear about the error before any retry is scheduled, so a retryable failure
            // still reaches them once per attempt.
            notifyError(type, interval, highAccuracy, keepAlive, locType, code, errType, err);
            // Codes -1 and -2 trigger a retry no matter which provider reported them, and the
            // early return skips the provider checks below.
            if (code == -1 || code == -2) {
                //retryLocation
                LocateRetry locateRetry = new LocateRetry(interval, type, highAccuracy, keepAlive);
                Message msg = mHandler.obtainMessage(1, locateRetry);
                mHandler.sendMessageDelayed(msg, (long) 2000);
                return;
            }
            // The remaining retry codes depend on the provider, so the same number can retry under
            // one provider and be final under another.
            if (locType == LocationType.BAIDU) {
                if (code == 63 || code == 62) {
                    //retryLocation
                    LocateRetry locateRetry = new LocateRetry(interval, type, highAccuracy, keepAlive);
                    Message msg = mHandler.obtainMessage(1, locateRetry);
                    mHandler.sendMessageDelayed(msg, (long) 2000);
                    return;
                }
                // Example: code 165 from BAIDU falls in 162–167 and posts a retry after 2000 ms,
                // while code 165 from AMAP matches none of that branch and is not retried.
                if (code >= 162 && code <= 167) {
                    //retryLocation
                    LocateRetry locateRetry = new LocateRetry(interval, type, highAccuracy, keepAlive);
                    Message msg = mHandler.obtainMessage(1, locateRetry);
                    mHandler.sendMessageDelayed(msg, (long) 2000);
                }
            } else if (locType == LocationType.AMAP) {
                //高德
                if (code == 4) {
                    //retryLocation
                    LocateRetry locateRetry = new LocateRetry(interval, type, highAccuracy, keepAlive);
                    // For AMAP, codes 4, 10 and 13 each schedule the same two-second retry.
                    Message msg = mHandler.obtainMessage(1, locateRetry);
                    mHandler.sendMessageDelayed(msg, (long) 2000);
                } else if (code == 10 || code == 13) {
                    //retryLocation
                    LocateRetry locateRetry = new LocateRetry(interval, type, highAccuracy, keepAlive);
                    Message msg = mHandler.obtainMessage(1, locateRetry);
                    mHandler.sendMessageDelayed(msg, (long) 2000);
                }
            } else if (locType == LocationType.TENCENT) {
                // For TENCENT, codes 1, 2, 4 and 404 retry. Any code not matched here, or an
                // unlisted provider type, ends after the error broadcast with no retry.
                if (code == 1 || code == 2
                        || code == 4
                        || code == 404) {///腾讯:code = 4等
                    //retryLocation
                    LocateRetry locateRetry = new LocateRetry(interval, type, highAccuracy, keepAlive);
                    Message msg = mHandler.obtainMessage(1, locateRetry);
                    mHandler.sendMessageDelayed(msg, (long) 2000);
                }
            }
        }
    };
}
