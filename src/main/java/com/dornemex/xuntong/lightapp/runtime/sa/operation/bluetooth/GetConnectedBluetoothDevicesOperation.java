/*
 * Lists every connection held in BluetoothLEModel's map as a {name, deviceId} pair and replies
 * {devices: [...]}. deviceId is the map key; it is not read back from the device.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothGatt;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.android.service.base.IProguard;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "bluetooth.getConnectedBluetoothDevices": the devices the pages are connected to.
 */
public class GetConnectedBluetoothDevicesOperation extends DataOperation<GetConnectedBluetoothDevicesOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        try {
            JSONArray devices = new JSONArray();
            // With no connections, the reply is an empty devices array rather than a failure.
            for (Map.Entry<String, BluetoothGatt> entry : BluetoothLEModel.getInstance().getConnections().entrySet()) {
                // getName can throw SecurityException when the connect permission is missing. One
                // throw aborts the whole list and reports the permission failure instead. A null
                // name makes JSONObject.put remove the key, so that entry carries only deviceId.
                devices.put(new JSONObject().put("name", entry.getValue().getDevice().getName())
                        .put("deviceId", entry.getKey()));
            }
            callbackSuccess(new JSONObject().put("devices", devices));
        } catch (SecurityException e) {
            onFail(10004, "no bluetooth permission");
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }
}
