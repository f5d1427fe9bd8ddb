/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served. It hands on to
 * Android's own android.location.LocationManager (GPS and network providers) and to
 * android.location.Geocoder for the address, and reports each fix, or a failure type, as a
 * BDLocation on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for Baidu's service using Android's LocationManager. start asks the network provider,
 * and the GPS provider when the option opens it, for a single or a repeated fix. Each fix is
 * geocoded synchronously when an address is wanted and is posted to a copy of the listener list.
 * Coordinates are passed on unconverted, and a cached fix is typed 61 or 161, never 65.
 */
public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location));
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

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (locationManager == null) {
            fail(BDLocation.TypeServerError);
            return;
        }
        started = true;
        try {
            boolean requested = false;
            int interval = option.repeatInterval();
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)
                        || (LocationManager.GPS_PROVIDER.equals(provider) && !option.isOpenGps())) {
                    continue;
                }
                if (interval == 0) {
                    locationManager.requestSingleUpdate(provider, systemListener, Looper.getMainLooper());
                } else {
                    locationManager.requestLocationUpdates(provider, interval, 0, systemListener, Looper.getMainLooper());
                }
                requested = true;
            }
            Location last = lastKnown();
            // When a single fix is asked for, delivering a cached fix calls stop, which removes
            // the requests just made, so only the cached fix is reported.
            if (last != null && !option.isCacheDisabled()) {
                deliver(toBDLocation(last));
            } else if (!requested) {
                started = false;
                fail(BDLocation.TypeCriteriaException);
            }
        } catch (SecurityException e) {
            started = false;
            fail(BDLocation.TypeServerError);
        }
    }

    /**
     * Asks for one fresh fix while the client runs.
     */
    public int requestLocation() {
        if (!started || locationManager == null) {
            return 1;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestSingleUpdate(provider, systemListener, Looper.getMainLooper());
            }
            return 0;
        } catch (SecurityException e) {
            fail(BDLocation.TypeServerError);
            // Here 1 means not started and 2 a missing location permission.
            return 2;
        }
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    public BDLocation getLastKnownLocation() {
        try {
            Location last = lastKnown();
            return last == null ? null : toBDLocation(last);
        } catch (SecurityException e) {
            return null;
        }
    }

    private Location lastKnown() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation result = new BDLocation();
        result.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        result.setRadius(location.getAccuracy());
        result.setDirection(location.getBearing());
        result.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(location.getTime())));
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.setProvince(a.getAdminArea());
                    result.setCity(a.getLocality());
                    result.setDistrict(a.getSubLocality());
                    result.setStreet(a.getThoroughfare());
                    result.setBuildingName(a.getPremises());
                    result.setAddrStr(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (Exception ignored) {
                // the address stays empty; the coordinates are still reported
            }
        }
        return result;
    }

    private void deliver(final BDLocation location) {
        if (option.repeatInterval() == 0) {
            stop();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    private void fail(int locType) {
        BDLocation result = new BDLocation();
        result.setLocType(locType);
        deliver(result);
    }
}
