/*
 * Stops the default adapter's device search and acknowledges with an empty object. It fails first
 * when the phone has no adapter or Bluetooth is off, and a SecurityException from the platform
 * becomes the permission failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONObject;

/**
 * "bluetooth.stopBluetoothDevicesDiscovery" (the class registered for it): stops the search for devices.
 */
public class GetBLEDeviceStateOperation extends DataOperation<GetBLEDeviceStateOperation.Params, AppRequestArgs> {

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
            // cancelDiscovery is called whether or not a search is running, and its boolean result
            // does not affect the reply, so success is reported either way.
            adapter.cancelDiscovery();
            callbackSuccess(new JSONObject());
        } catch (SecurityException e) {
            onFail(10004, "no bluetooth permission");
        }
    }
}
