/*
 * Acts as the base for a location source that caches its last fix for two seconds and sends each
 * result to two groups of listeners. One-shot listeners, added by requestLocation and
 * requestWithOptions, are dropped after their first location or error callback. Keyed listeners,
 * registered by requestContinuously, stay until stopContinuous removes their key or an error
 * clears them all. Subclasses supply the start, fetch and stop hooks and report back through
 * notifyLocation and notifyError. Each request first calls useCacheIfValid, which replays a fix
 * younger than two seconds before any hook runs.
 */
package com.galvonex.location;

import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CachedLocationProvider {
    /**
     * One-shot listeners; it is a synchronized list because requests add to it from any thread
     * while the notify methods snapshot it under its own monitor.
     */
    private List<LocationListener2> listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keyed by the continuous-request type, so registering the same type again replaces the
     * earlier listener.
     */
    private Map<String, LocationListener2> keyedListeners = new ConcurrentHashMap<>();
    private LocationInfo2 lastLocation;
    private volatile boolean continuous;
    private volatile boolean highAccuracy = true;
    private volatile boolean offline = false;
    /**
     * Wall-clock millis of when lastLocation last changed to a different object; reset to 0 on
     * error.
     */
    private long cacheTime;
    /**
     * Static, so one lock guards keyedListeners of every provider instance.
     */
    private static final Object cacheLock = new Object();

    protected void notifyLocation(LocationInfo2 location) {
        // The timestamp moves only for a new object; a cache replay passes the same object and so
        // cannot extend the cache's two-second life.
        if (lastLocation != location) {
            cacheTime = System.currentTimeMillis();
        }
        lastLocation = location;
        List<LocationListener2> pending;
        synchronized (listeners) {
            // Copy then clear under the lock, so each one-shot listener is called at most once and
            // callbacks run without holding the list.
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (LocationListener2 listener : pending) {
            if (listener != null) {
                listener.onLocation(getLocationType(), location);
            }
        }

        // 通知客户端
        synchronized (cacheLock) {
            for (LocationListener2 listener : keyedListeners.values()) {
                if (listener != null) {
                    listener.onLocation(getLocationType(), location);
                }
            }
        }
    }

    protected void notifyError(LocationErrorType errorType, int code, String errorMessage) {
        // Drops the cache so the next request fetches instead of replaying a fix taken before the
        // error.
        lastLocation = null;
        cacheTime = 0;
        List<LocationListener2> pending;
        synchronized (listeners) {
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (LocationListener2 listener : pending) {
            if (listener != null) {
                listener.onError(getLocationType(), code, errorType, errorMessage);
            }
        }

        // 通知客户端
        synchronized (cacheLock) {
            for (LocationListener2 listener : keyedListeners.values()) {
                if (listener != null) {
                    listener.onError(getLocationType(), code, errorType, errorMessage);
                }
            }
            // An error ends every continuous subscription; callers must call requestContinuously
            // again to resume.
            keyedListeners.clear();
        }
    }

    protected boolean isContinuous() {
        return continuous;
    }

    protected boolean isOffline() {
        return offline;
    }

    protected abstract LocationType getLocationType();

    protected abstract void startLocating(int interval, boolean highAccuracy, boolean offline);

    protected abstract void startContinuousUpdates();

    protected abstract void fetchLocation(boolean highAccuracy, boolean offline);

    protected abstract void stopLocation();

    void enableContinuous() {
        continuous = true;
        startContinuousUpdates();
    }

    void requestContinuously(int interval, String type, boolean highAccuracy, boolean offline, LocationListener2 locationListener) {
        synchronized (cacheLock) {
            keyedListeners.put(type, locationListener);
        }

        continuous = true;
        this.highAccuracy = highAccuracy;
        this.offline = offline;

        // 有效缓存先回调一次，持续定位仍然启动
        useCacheIfValid();

        startLocating(interval, highAccuracy, offline);
    }

    /**
     * 主动定位
     */
    public void requestLocation(LocationListener2 locationListener) {
        listeners.add(locationListener);

        // On a cache hit, notifyLocation has already called and removed this listener.
        if (useCacheIfValid()) {
            return;
        }

        Logger2.writeToChannel("LocationManager", "没有缓存（或缓存无效），开启持续定位");
        // Without a valid cache this starts continuous updates, and the listener waits in the list
        // for the first notifyLocation.
        enableContinuous();
    }

    /**
     * 通过指定高精度和离线精度
     */
    public void requestWithOptions(boolean highAccuracy, boolean offline, LocationListener2 locationListener) {
        continuous = false;
        this.offline = offline;
        this.highAccuracy = highAccuracy;
        listeners.add(locationListener);

        boolean useCache = useCacheIfValid();
        if (useCache) {
            return;
        }

        Logger2.debug("LocationManager", "没有缓存（或缓存无效）");
        fetchLocation(highAccuracy, offline);
    }

    public void requestHighAccuracy(LocationListener2 locationListener) {
        requestWithOptions(true, false, locationListener);
    }

    void stopContinuous(String type) {
        synchronized (cacheLock) {
            if (keyedListeners.containsKey(type)) {
                keyedListeners.remove(type);
            }
        }
        // Only the last keyed subscription stops the provider; pending one-shot listeners do not
        // keep it running.
        if (keyedListeners != null && keyedListeners.size() > 0) {
            return;
        }
        stopLocation();
    }

    protected boolean useCacheIfValid() {
        final boolean cacheValid = isCacheValid();
        Logger2.info("LocationManager", "requestLocationFromCache: >>> isCacheValid = " + cacheValid);
        if (cacheValid) {
            notifyLocation(lastLocation);
        }
        return cacheValid;
    }

    LocationInfo2 getLastLocation() {
        return lastLocation;
    }

    LocationInfo2 getValidCachedLocation() {
        if (isCacheValid()) {
            return lastLocation;
        } else {
            return null;
        }
    }

    private boolean isCacheValid() {
        if (lastLocation == null) {
            return false;
        }
        // The absolute difference also covers a clock set back. Example: cached at 10000, now
        // 11500 gives 1500, so the cache is valid; at 12000 it is not.
        if (Math.abs(System.currentTimeMillis() - cacheTime) < 2000) {
            return true;
        }
        return false;
    }
}
