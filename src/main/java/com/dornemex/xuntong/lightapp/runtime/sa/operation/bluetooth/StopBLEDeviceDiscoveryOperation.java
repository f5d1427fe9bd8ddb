package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONObject;

/**
 * "bluetooth.onBLECharacteristicValueChange" (the class registered for it): the page listens for characteristic values; the events
 * themselves are sent by their handlers in sa.event.bluetooth, so the call is acknowledged.
 */
public class StopBLEDeviceDiscoveryOperation extends DataOperation<StopBLEDeviceDiscoveryOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        callbackSuccess(new JSONObject());
    }
}
