/*
 * Checks that a location type id from the configured adapter selects LocationType.TENCENT, while
 * the fix itself comes from the platform's GPS provider simulated by Robolectric. Before each
 * test, four static singleton fields are reset by reflection.
 */
package com.galvonex.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    /**
     * The location singletons keep the first Application they see, and every test has a new
     * one: start from none, as the app does.
     */
    @Before
    public void forgetEarlierApplications() throws Exception {
        clear(LocationManager.class, "instance");
        clear(com.galvonex.location.tencent.TencentLocator.class, "instance");
        clear(com.galvonex.location.tencent.TencentLocator.class, "manager");
        clear(com.tencent.map.geolocation.TencentLocationManager.class, "instance");
    }

    /**
     * Sets a static field of owner to null. getDeclaredField only sees fields declared on owner
     * itself, and throws NoSuchFieldException if the name is absent. Calling set with a null
     * target works only for static fields.
     */
    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void configuredProviderLocatesTheDeviceThroughAndroidLocation() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);

        final List<String> events = new ArrayList<>();
        LocationManager manager = LocationManager.getInstance(app);
        // The adapter reports type id 3, which the assertions pair with LocationType.TENCENT. The
        // source-id and event callbacks do nothing here.
        manager.setAdapter(new LocationConfig() {
            @Override
            public int getLocationTypeId() {
                return 3;
            }

            @Override
            public void applySourceId(int sourceId) {
            }

            @Override
            public void reportEvent(int eventSource, int sourceId) {
            }
        });
        // Each callback records its location type, so the result shows both which provider
        // answered and what it answered.
        manager.requestLocation(new LocationListener2() {
            @Override
            public void onLocation(LocationType locationType, LocationInfo2 location) {
                events.add(locationType + ":" + location.getLatitude() + "," + location.getLongitude());
            }

            @Override
            public void onError(LocationType locationType, int resultCode, LocationErrorType errorType, String errorMessage) {
                events.add(locationType + ":" + resultCode + ":" + errorType);
            }
        });

        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        // The fix goes in through the platform's GPS provider and comes out tagged TENCENT.
        device.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LocationType.TENCENT, manager.getLocationType());
        // Exactly one onLocation and no error are expected.
        assertEquals("[TENCENT:22.54,114.05]", events.toString());
        // Stopping releases the request held by the static manager.
        manager.stopLocation();
    }
}
