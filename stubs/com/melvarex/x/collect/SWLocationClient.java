/*
 * Stand-in for the outside location SDK com.melvarex.x.collect (ELBS: scene location and POI
 * collection), which no registry serves. Only the members that the app calls, plus the register
 * counterparts of its unregister calls; location hands on to android.location, and collected POIs
 * are kept in this process instead of on the SDK server. Results reach the listeners on the main
 * thread.
 */
package com.melvarex.x.collect;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.melvarex.x.collect.entities.CollectData;
import com.melvarex.x.collect.entities.CollectPoint;
import com.melvarex.x.collect.entities.CollectQueryData;
import com.melvarex.x.collect.entities.CollectResponseData;
import com.melvarex.x.collect.entities.DeleteData;
import com.melvarex.x.collect.entities.DeleteResponseData;
import com.melvarex.x.collect.entities.LocationData;
import com.melvarex.x.collect.entities.QueryData;
import com.melvarex.x.collect.entities.QueryResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SWLocationClient {

    /** A located position within this distance of a collected POI is reported with its id. */
    private static final float POI_RADIUS_METERS = 200f;

    private static volatile SWLocationClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CollectQueryData> pois = new LinkedHashMap<>();

    private CollectListener collectListener;
    private DeleteListener deleteListener;
    private QueryListener queryListener;
    private LocationListener locationListener;
    private android.location.LocationListener pendingUpdate;

    public static SWLocationClient getInstance() {
        if (instance == null) {
            synchronized (SWLocationClient.class) {
                if (instance == null) {
                    instance = new SWLocationClient();
                }
            }
        }
        return instance;
    }

    public void registerCollectListener(CollectListener listener) { collectListener = listener; }
    public void unregisterCollectListener() { collectListener = null; }
    public void registerDeleteListener(DeleteListener listener) { deleteListener = listener; }
    public void unregisterDeleteListener() { deleteListener = null; }
    public void registerQueryListener(QueryListener listener) { queryListener = listener; }
    public void unregisterQueryListener() { queryListener = null; }
    public void registerLocationListener(LocationListener listener) { locationListener = listener; }
    public void unregisterLocationListener() { locationListener = null; }

    /** Collects a POI at the last known position; false when there is none. */
    public boolean submitCollectDataUI(CollectData data) {
        Location last = lastKnownLocation();
        if (data == null || last == null) {
            return false;
        }
        final CollectQueryData poi = new CollectQueryData();
        poi.positionId = UUID.randomUUID().toString();
        poi.cpCode = "cp_" + poi.positionId;
        poi.poiName = data.getName();
        poi.address = data.getAddress();
        poi.lat = last.getLatitude();
        poi.lng = last.getLongitude();
        poi.collectorId = data.getCollectorId();
        synchronized (pois) {
            pois.put(poi.positionId, poi);
        }
        final CollectResponseData response = new CollectResponseData(poi.positionId,
                Collections.singletonList(new CollectPoint(poi.cpCode, poi.lat, poi.lng)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (collectListener != null) {
                    collectListener.onCollectSuccess(0, "success", response);
                }
            }
        });
        return true;
    }

    /** One 1-based page of the collector's POIs; a page size of 0 or less lists them all. */
    public boolean queryCollectDataUI(QueryData data) {
        if (data == null) {
            return false;
        }
        List<CollectQueryData> own = new ArrayList<>();
        synchronized (pois) {
            for (CollectQueryData poi : pois.values()) {
                if (equal(poi.collectorId, data.getCollectorId())) {
                    own.add(poi);
                }
            }
        }
        List<CollectQueryData> page = own;
        if (data.getPageSize() > 0) {
            int from = Math.max(data.getCurrentPage() - 1, 0) * data.getPageSize();
            int to = Math.min(from + data.getPageSize(), own.size());
            page = from < to ? new ArrayList<>(own.subList(from, to)) : new ArrayList<CollectQueryData>();
        }
        final QueryResponseData response = new QueryResponseData(page);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (queryListener != null) {
                    queryListener.onQuerySuccess(0, "success", response);
                }
            }
        });
        return true;
    }

    /** Deletes the listed POIs of the collector; ids of other collectors are left. */
    public boolean deleteCollectDataUI(DeleteData data) {
        if (data == null || data.getPoiIdList() == null) {
            return false;
        }
        List<String> deleted = new ArrayList<>();
        synchronized (pois) {
            for (String id : data.getPoiIdList()) {
                CollectQueryData poi = pois.get(id);
                if (poi != null && equal(poi.collectorId, data.getCollectorId())) {
                    pois.remove(id);
                    deleted.add(id);
                }
            }
        }
        final DeleteResponseData response = new DeleteResponseData(deleted);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (deleteListener != null) {
                    deleteListener.onDeleteSuccess(0, "success", response);
                }
            }
        });
        return true;
    }

    /**
     * Asks android.location for one update; false when no provider is enabled or the location
     * permission is missing. The result goes to the location listener.
     */
    public boolean sceneRecognizeUI() {
        final LocationManager manager = locationManager();
        if (manager == null) {
            return false;
        }
        String provider = null;
        for (String candidate : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            if (manager.isProviderEnabled(candidate)) {
                provider = candidate;
                break;
            }
        }
        if (provider == null) {
            return false;
        }
        stop();
        pendingUpdate = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                manager.removeUpdates(this);
                pendingUpdate = null;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final LocationData data = toLocationData(location);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (locationListener != null) {
                                    locationListener.onLocationSuccess(0, "success", data);
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            manager.requestSingleUpdate(provider, pendingUpdate, Looper.getMainLooper());
            return true;
        } catch (SecurityException e) {
            pendingUpdate = null;
            return false;
        }
    }

    /** Cancels a pending location request. */
    public void stop() {
        LocationManager manager = locationManager();
        if (manager != null && pendingUpdate != null) {
            manager.removeUpdates(pendingUpdate);
        }
        pendingUpdate = null;
    }

    private LocationData toLocationData(Location location) {
        LocationData data = new LocationData();
        data.setLatitude(location.getLatitude());
        data.setLongitude(location.getLongitude());
        data.setAccuracy(location.getAccuracy());
        Context context = appContext();
        if (context != null && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    data.setCity(address.getLocality());
                    data.setStreet(address.getThoroughfare());
                    data.setName(address.getFeatureName());
                    data.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                }
            } catch (Exception e) {
                // Without an address the position alone is reported.
            }
        }
        float nearest = POI_RADIUS_METERS;
        float[] distance = new float[1];
        synchronized (pois) {
            for (CollectQueryData poi : pois.values()) {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), poi.lat, poi.lng, distance);
                if (distance[0] <= nearest) {
                    nearest = distance[0];
                    data.setPoiId(poi.positionId);
                }
            }
        }
        return data;
    }

    private Location lastKnownLocation() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private LocationManager locationManager() {
        Context context = appContext();
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The SDK is used without an init call, so it finds the application itself. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
