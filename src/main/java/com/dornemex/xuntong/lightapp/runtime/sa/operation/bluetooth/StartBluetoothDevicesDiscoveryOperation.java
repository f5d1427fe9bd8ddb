/*
 * Starts a device search on the default adapter and replies with an empty object. It fails early
 * when there is no adapter or Bluetooth is off.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONObject;

/**
 * "bluetooth.startBluetoothDevicesDiscovery": starts searching for devices; each one found reaches the
 * page as the onBluetoothDeviceFound event.
 */
public class StartBluetoothDevicesDiscoveryOperation extends DataOperation<StartBluetoothDevicesDiscoveryOperation.Params, AppRequestArgs> {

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
            // This is a short-circuit: a search that is already running counts as success and
            // startDiscovery is not called again. Only a start the platform refuses reaches the
            // failure branch.
            if (adapter.isDiscovering() || adapter.startDiscovery()) {
                callbackSuccess(new JSONObject());
            } else {
                onFail(10008, "discovery could not start");
            }
        } catch (SecurityException e) {
            // On newer platforms, starting a search needs a scan permission, so a missing
            // permission surfaces here.
            onFail(10004, "no bluetooth permission");
        }
    }
}
