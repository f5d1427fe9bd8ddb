package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bluetooth and device calls: the page opens the adapter, reads its state and the paired devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class BluetoothJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePageSeesTheAdapterAndThePairedDevices() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        shadowOf(adapter).setEnabled(true);
        PageBridge page = new PageBridge(server + "light/page.html");

        String open = page.call("cloudhub://bluetooth:3/openBluetoothAdapter", 3);
        assertTrue(open, open.startsWith("javascript:CloudHubJSBridge.callback(3,{\"success\":\"true\""));
        String state = page.call("cloudhub://bluetooth:4/getBluetoothAdapterState", 4);
        assertTrue(state, state.contains("\"available\":true") && state.contains("\"discovering\":false"));
        String bonded = page.call("cloudhub://bluetooth:5/getBondDevice", 5);
        assertTrue(bonded, bonded.startsWith("javascript:CloudHubJSBridge.callback(5,{\"success\":\"true\"")
                && bonded.contains("\"name\":\"Printer\"") && bonded.contains("00:11:22:33:44:55"));

        // A device search that the page starts, the page stops again.
        page.send("ttcall:opp_get_bluetooth_devices:6:{}");
        for (long end = System.currentTimeMillis() + 30_000; !adapter.isDiscovering() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(adapter.isDiscovering());
        String stopped = page.call("ttcall:opp_stop_discovery_bluetooth:8:{}", 8);
        assertTrue(stopped, stopped.startsWith("javascript:TTBridge.callback(8,{\"code\":0"));
        assertFalse(adapter.isDiscovering());
    }
}
