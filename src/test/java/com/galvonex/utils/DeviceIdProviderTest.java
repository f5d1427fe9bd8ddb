/*
 * Checks DeviceIdProvider when the application start has not run. ResourceUtils receives the
 * context by hand, the id is requested, and the main looper is idled. The id is then read twice to
 * check its shape and that it stays the same.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    @Test
    public void withoutOaidServiceARandomIdIsMadeOnceAndKept() {
        // The application's start hands ResourceUtils its context.
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        // This first result is ignored; posted work runs before the value is checked.
        DeviceIdProvider.getInstance().getDeviceId();
        shadowOf(Looper.getMainLooper()).idle();
        String id = DeviceIdProvider.getInstance().getDeviceId();
        assertNotNull(id);
        assertTrue(id, id.startsWith("YZJ") && id.length() == 35);
        assertEquals(id, DeviceIdProvider.getInstance().getDeviceId());
    }
}
