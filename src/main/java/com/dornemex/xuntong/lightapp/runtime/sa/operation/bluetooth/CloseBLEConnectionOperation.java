/*
 * Disconnects one BLE device and forgets its connection through BluetoothLEModel.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONObject;

/**
 * "bluetooth.closeBLEConnection": closes the connection to the device.
 */
public class CloseBLEConnectionOperation extends DataOperation<CloseBLEConnectionOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
        public String deviceId;
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        // Missing params, a null id and a device with no open connection all fail alike with
        // 10006, so a second close of the same device fails.
        if (params == null || !BluetoothLEModel.getInstance().closeConnection(params.deviceId)) {
            onFail(10006, "no connection to the device");
            return;
        }
        callbackSuccess(new JSONObject());
    }
}
