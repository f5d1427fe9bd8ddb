/*
 * Handles a JS bridge request that switches Bluetooth on through the shared BluetoothModelOfTtH5
 * singleton. The response is marked pending and then completed from the model's callback. The
 * reply is either a plain success with no data, or an error carrying the model's numeric code as a
 * string together with its message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.BluetoothCallback;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothModelOfTtH5;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

public class BluetoothStartOperation extends BaseOperation {
    public BluetoothStartOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        BluetoothModelOfTtH5.getInstance().startBluetooth(mActivity, new BluetoothCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                // The JSON passed to onSuccess is discarded; the page receives only the success
                // flag.
                ADH5Result.sendSuccessResultToH5(resp);
            }

            @Override
            public void fail(int code, String message) {
                ADH5Result.sendErrorResultToH5(resp, String.valueOf(code), message);
            }
        });
    }
}
