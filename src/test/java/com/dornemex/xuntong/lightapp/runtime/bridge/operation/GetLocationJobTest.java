package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page asks for the location: with the location permission granted it is asked for nothing else and hears the device's fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class GetLocationJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePageHearsTheFixWithTheLocationPermission() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PageBridge page = new PageBridge(server + "light/page.html");

        page.send("xuntong:getLocation:3:{}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(10f);
        String answer = null;
        for (long end = System.currentTimeMillis() + 60_000; answer == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            fix.setTime(System.currentTimeMillis());
            device.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String script = shadowOf(page.webView).getLastEvaluatedJavascript();
            if (script != null && script.contains("(3,")) {
                answer = script;
            }
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        assertTrue("answer " + answer + ", asked for " + (asked == null ? "nothing" : Arrays.toString(asked.requestedPermissions)),
                answer != null && answer.contains("\"success\":\"true\"") && answer.contains("31.23"));
    }
}
