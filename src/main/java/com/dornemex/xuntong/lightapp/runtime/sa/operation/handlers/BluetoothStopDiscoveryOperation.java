package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothModelOfTtH5;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

/** Stops a Bluetooth device search that the page started. */
public class BluetoothStopDiscoveryOperation extends BaseOperation {
    public BluetoothStopDiscoveryOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        BluetoothModelOfTtH5.getInstance().stopDiscovery();
        ADH5Result.sendSuccessResultToH5(resp);
    }
}
