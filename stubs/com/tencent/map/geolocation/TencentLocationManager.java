/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served. It
 * hands on to Android's own android.location.LocationManager (GPS and network providers) and to
 * android.location.Geocoder for the address, and reports each fix on the main thread. Coordinates
 * are passed on as the device gives them.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    /** requestLocationUpdates: no location service or no provider that may be used. */
    public static final int ERROR_NO_PROVIDER = 1;
    /** requestLocationUpdates: the location permission is missing. */
    public static final int ERROR_NO_PERMISSION = 2;

    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int coordinateType = COORDINATE_TYPE_WGS84;
    private TencentLocationListener listener;
    private TencentLocationRequest request;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            final TencentLocationListener l = listener;
            if (l == null) {
                return;
            }
            final TencentLocation result = toTencentLocation(location);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onLocationChanged(result, TencentLocation.ERROR_OK, "OK");
                }
            });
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

    private TencentLocationManager(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new TencentLocationManager(app != null ? app : context);
        }
        return instance;
    }

    /**
     * The type is only stored, so fixes keep the device's own coordinates, whereas the SDK
     * converts them to GCJ-02 when that type is chosen.
     */
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        if (locationManager == null) {
            return ERROR_NO_PROVIDER;
        }
        removeUpdates(this.listener);
        this.request = request;
        this.listener = listener;
        try {
            boolean requested = false;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                boolean enabled = locationManager.isProviderEnabled(provider)
                        && (request.isAllowGPS() || !LocationManager.GPS_PROVIDER.equals(provider));
                reportStatus(listener, LocationManager.GPS_PROVIDER.equals(provider) ? "gps" : "wifi", enabled);
                if (enabled) {
                    locationManager.requestLocationUpdates(provider, request.getInterval(), 0, systemListener, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (!requested) {
                this.listener = null;
                return ERROR_NO_PROVIDER;
            }
            return TencentLocation.ERROR_OK;
        } catch (SecurityException e) {
            this.listener = null;
            return ERROR_NO_PERMISSION;
        }
    }

    public void removeUpdates(TencentLocationListener l) {
        if (l != null && l == listener) {
            listener = null;
        }
        if (listener == null && locationManager != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    private void reportStatus(final TencentLocationListener l, final String name, final boolean enabled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 1 enabled; 0 disabled (gps: 4 unavailable)
                l.onStatusUpdate(name, enabled ? 1 : 0, enabled ? "enabled" : "disabled");
            }
        });
    }

    private TencentLocation toTencentLocation(Location location) {
        Address address = null;
        // Any request level other than geo gets the whole Geocoder address here, whereas the SDK
        // fills in only the parts that the requested level asks for.
        if (request != null && request.getRequestLevel() != TencentLocationRequest.REQUEST_LEVEL_GEO && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    address = list.get(0);
                }
            } catch (Exception ignored) {
                // the address stays empty; the coordinates are still reported
            }
        }
        return new Fix(new Location(location), address);
    }

    private static final class Fix implements TencentLocation {
        private final Location location;
        private final Address address;

        Fix(Location location, Address address) {
            this.location = location;
            this.address = address;
        }

        @Override
        public String getProvider() {
            return location.getProvider();
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public float getAccuracy() {
            return location.getAccuracy();
        }

        @Override
        public float getBearing() {
            return location.getBearing();
        }

        @Override
        public long getTime() {
            return location.getTime();
        }

        @Override
        public String getName() {
            return address == null ? null : address.getFeatureName();
        }

        @Override
        public String getAddress() {
            return address == null || address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
        }

        @Override
        public String getProvince() {
            return address == null ? null : address.getAdminArea();
        }

        @Override
        public String getCity() {
            return address == null ? null : address.getLocality();
        }

        @Override
        public String getDistrict() {
            return address == null ? null : address.getSubLocality();
        }

        @Override
        public String getStreet() {
            return address == null ? null : address.getThoroughfare();
        }
    }
}
