package com.melleno.android.lib.fingerprintidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.melleno.android.lib.fingerprintidentify.base.BaseFingerprint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintIdentifyTest {

    private Context context;
    private ShadowFingerprintManager sensor;
    private final List<String> events = new ArrayList<>();
    private final BaseFingerprint.IdentifyListener listener = new BaseFingerprint.IdentifyListener() {
        @Override
        public void onSucceed() {
            events.add("succeed");
        }

        @Override
        public void onNotMatch(int availableTimes) {
            events.add("notMatch " + availableTimes);
        }

        @Override
        public void onFailed(boolean isDeviceLocked) {
            events.add("failed " + isDeviceLocked);
        }

        @Override
        public void onStartFailedByDeviceLocked() {
            events.add("locked");
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    private FingerprintIdentify startIdentify(int tries) {
        FingerprintIdentify identify = new FingerprintIdentify(context);
        identify.init();
        assertTrue(identify.isFingerprintEnable());
        identify.startIdentify(tries, listener);
        return identify;
    }

    @Test
    public void aMatchAfterAMissSucceeds() {
        startIdentify(3);
        sensor.authenticationFails();
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("notMatch 2", "succeed"), events);
    }

    @Test
    public void runningOutOfTriesFailsOnceAndStops() {
        startIdentify(2);
        sensor.authenticationFails();
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("notMatch 1", "failed false"), events);
        // the sensor's request was cancelled
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
    }

    @Test
    public void noEnrolledFingerIsNotEnabled() {
        sensor.setDefaultFingerprints(0);
        FingerprintIdentify identify = new FingerprintIdentify(context);
        identify.init();
        assertFalse(identify.isFingerprintEnable());
    }
}
