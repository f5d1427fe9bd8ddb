package com.dornemex.xuntong.lightapp.runtime.sa.operation.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.galvonex.web.sys.SysWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * "bluetooth.getBondDevice": the page gets the phone's paired devices, or an error while Bluetooth
 * is off.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGetBondDeviceOperationTest {

    /**
     * One-slot array so the recorder lambda can write to it; each call overwrites the previous
     * answer.
     */
    private final String[] answer = new String[1];

    @After
    public void tearDown() {
        // The recorder is a field on a singleton, so it is cleared after each test to keep it from
        // catching answers in later tests.
        BridgeDispatcher.getInstance().recorder = null;
    }

    private JSONObject call() throws Exception {
        // The result is parsed from answer[0] right after execute returns, with no looper idling,
        // so the operation must report its answer before execute returns.
        BridgeDispatcher.getInstance().recorder = (function, callbackId, data) -> answer[0] = data;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BluetoothGetBondDeviceOperation().execute(new SysWebView(activity), "", "getBondDevice", "7", "",
                activity, null, null);
        return new JSONObject(answer[0]);
    }

    @Test
    public void listsPairedDevicesAndFailsWhileOff() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        shadowOf(adapter).setEnabled(true);

        JSONObject result = call();
        assertEquals("true", result.getString("success"));
        JSONObject device = result.getJSONObject("data").getJSONArray("devices").getJSONObject(0);
        assertEquals("Printer", device.getString("name"));
        assertEquals("00:11:22:33:44:55", device.getString("deviceId"));

        // With the adapter off, the same call must report success "false" and error code 10001.
        shadowOf(adapter).setEnabled(false);
        result = call();
        assertEquals("false", result.getString("success"));
        assertEquals("10001", result.getString("errorCode"));
    }
}
