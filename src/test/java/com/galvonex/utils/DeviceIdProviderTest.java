package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.melvenix.android.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    @Test
    public void withoutOaidServiceARandomIdIsMadeOnceAndKept() throws Exception {
        // The application's start hands ResourceUtils its context.
        ResourceUtils.setContext(RuntimeEnvironment.getApplication());
        // the id file on shared storage was left empty, as by an interrupted write
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File idFile = new File(Environment.getExternalStorageDirectory(), ".yzj_id");
        idFile.getParentFile().mkdirs();
        assertTrue(idFile.createNewFile());
        DeviceIdProvider.getInstance().getDeviceId();
        shadowOf(Looper.getMainLooper()).idle();
        String id = DeviceIdProvider.getInstance().getDeviceId();
        assertNotNull(id);
        assertTrue(id, id.startsWith("YZJ") && id.length() == 35);
        assertEquals(id, DeviceIdProvider.getInstance().getDeviceId());
        assertTrue("the empty id file was not written again", idFile.length() > 0);
    }
}
