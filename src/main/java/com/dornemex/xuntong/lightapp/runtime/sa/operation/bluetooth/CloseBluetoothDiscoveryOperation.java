package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONObject;

/**
 * "bluetooth.onBluetoothDeviceFound" (the class registered for it): the page listens for devices found by the search; the events
 * themselves are sent by their handlers in sa.event.bluetooth, so the call is acknowledged.
 */
public class CloseBluetoothDiscoveryOperation extends DataOperation<CloseBluetoothDiscoveryOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        callbackSuccess(new JSONObject());
    }
}
