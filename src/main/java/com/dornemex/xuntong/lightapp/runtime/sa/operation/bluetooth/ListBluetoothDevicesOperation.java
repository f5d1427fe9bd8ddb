/*
 * Replies with the phone's paired devices as {name, deviceId} pairs, where deviceId is the
 * hardware address. It first checks that an adapter exists and is switched on.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "bluetooth.getBluetoothDevices": the devices paired with the phone, by name and address.
 */
public class ListBluetoothDevicesOperation extends DataOperation<ListBluetoothDevicesOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            onFail(10001, "bluetooth is not available");
            return;
        }
        try {
            JSONArray devices = new JSONArray();
            // getBondedDevices returns only paired devices, not devices found by a scan or merely
            // connected. A device whose name is null goes through put(name, null), which
            // JSONObject treats as removing the key, so that entry carries only deviceId. A
            // permission error on any device aborts the whole list.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.put(new JSONObject().put("name", device.getName()).put("deviceId", device.getAddress()));
            }
            callbackSuccess(new JSONObject().put("devices", devices));
        } catch (SecurityException e) {
            onFail(10004, "no bluetooth permission");
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }
}
