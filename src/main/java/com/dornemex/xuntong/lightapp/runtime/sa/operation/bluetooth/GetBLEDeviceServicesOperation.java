/*
 * Lists the services that the connected BluetoothGatt for a device id reports, each with its UUID
 * string and whether it is primary, and replies {services: [...]}. A missing params object, or an
 * id with no connection in BluetoothLEModel, fails before anything is read.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "bluetooth.getBLEDeviceServices": the services of a connected device.
 */
public class GetBLEDeviceServicesOperation extends DataOperation<GetBLEDeviceServicesOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
        public String deviceId;
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        BluetoothGatt gatt = params == null ? null : BluetoothLEModel.getInstance().getConnection(params.deviceId);
        if (gatt == null) {
            onFail(10006, "no connection to the device");
            return;
        }
        try {
            JSONArray services = new JSONArray();
            // getServices only holds what service discovery has already found on this connection,
            // so the list can be empty if discovery has not completed.
            for (BluetoothGattService service : gatt.getServices()) {
                services.put(new JSONObject().put("uuid", service.getUuid().toString())
                        .put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY));
            }
            callbackSuccess(new JSONObject().put("services", services));
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }
}
