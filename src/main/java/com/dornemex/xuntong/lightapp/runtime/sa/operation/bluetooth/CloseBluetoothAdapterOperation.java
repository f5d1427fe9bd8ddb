/*
 * Closes every BLE connection kept in BluetoothLEModel and always succeeds, even when none is
 * open.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.android.service.base.IProguard;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * "bluetooth.closeBluetoothAdapter": closes every BLE connection the pages opened.
 */
public class CloseBluetoothAdapterOperation extends DataOperation<CloseBluetoothAdapterOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        // Walks a copy of the ids, because each close removes its own entry from the shared map.
        for (String deviceId : new ArrayList<>(BluetoothLEModel.getInstance().getConnections().keySet())) {
            BluetoothLEModel.getInstance().closeConnection(deviceId);
        }
        callbackSuccess(new JSONObject());
    }
}
