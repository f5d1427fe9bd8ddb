package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONObject;

/**
 * "bluetooth.onBluetoothConnectionStateChange" (the class registered for it): the page listens for changes of classic Bluetooth connections; the events
 * themselves are sent by their handlers in sa.event.bluetooth, so the call is acknowledged.
 */
public class GetBLEDeviceRssiOperation extends DataOperation<GetBLEDeviceRssiOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        callbackSuccess(new JSONObject());
    }
}
