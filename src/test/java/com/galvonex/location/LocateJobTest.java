package com.galvonex.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Locating the device: the app's location manager, set up by the Application, reports the device's fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LocateJobTest {

    @Test
    public void aLocationRequestReportsTheDevicesFix() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);

        final List<String> events = new ArrayList<>();
        LocationManager.getInstance(app).requestLocation(new LocationListener2() {
            @Override
            public void onLocation(LocationType locationType, LocationInfo2 location) {
                events.add(location.getLatitude() + "," + location.getLongitude());
            }

            @Override
            public void onError(LocationType locationType, int resultCode, LocationErrorType errorType, String errorMessage) {
                events.add("error " + resultCode + ":" + errorType);
            }
        });
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        device.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[31.23,121.47]", events.toString());
        LocationManager.getInstance(app).stopLocation();

        // A one-shot listener that asks again from inside its callback gets its answer, and so
        // does the second ask.
        final LocationManager manager = LocationManager.getInstance(app);
        final List<String> asks = new ArrayList<>();
        final LocationListener2 second = new LocationListener2() {
            @Override
            public void onLocation(LocationType locationType, LocationInfo2 location) {
                asks.add("second " + location.getLatitude());
            }

            @Override
            public void onError(LocationType locationType, int resultCode, LocationErrorType errorType, String errorMessage) {
                asks.add("second error " + resultCode);
            }
        };
        manager.requestLocation(new LocationListener2() {
            @Override
            public void onLocation(LocationType locationType, LocationInfo2 location) {
                asks.add("first " + location.getLatitude());
                if (asks.size() == 1) {
                    manager.requestLocation(second);
                }
            }

            @Override
            public void onError(LocationType locationType, int resultCode, LocationErrorType errorType, String errorMessage) {
                asks.add("first error " + resultCode);
            }
        });
        if (asks.isEmpty()) {
            fix.setTime(System.currentTimeMillis());
            device.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[first 31.23, second 31.23]", asks.toString());
        manager.stopLocation();
    }
}
