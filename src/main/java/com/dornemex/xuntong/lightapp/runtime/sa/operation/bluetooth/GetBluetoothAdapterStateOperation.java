/*
 * Reports two flags, available and discovering, read from the BluetoothLEModel singleton as one
 * JSON object. It takes no parameters and does not query the adapter itself, so the answer is
 * whatever the model holds at call time.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "bluetooth.getBluetoothAdapterState": whether Bluetooth is on and whether it is searching.
 */
public class GetBluetoothAdapterStateOperation extends DataOperation<GetBluetoothAdapterStateOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        try {
            JSONObject state = new JSONObject();
            // A JSONException from put is the only failure path here, and it reaches the page as
            // onFail with the exception message.
            state.put("available", BluetoothLEModel.getInstance().isAvailable());
            state.put("discovering", BluetoothLEModel.getInstance().isDiscovering());
            callbackSuccess(state);
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }
}
