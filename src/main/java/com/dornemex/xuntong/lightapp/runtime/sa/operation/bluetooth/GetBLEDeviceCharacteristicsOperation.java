/*
 * Answers a page's request for the characteristics of one service on a device whose connection is
 * held in BluetoothLEModel. The device id selects the BluetoothGatt, and the service id is parsed
 * as a UUID and looked up on it; a break anywhere along that chain ends in the same failure. Each
 * characteristic's property bit mask becomes four booleans, and the reply has the shape
 * {characteristics: [{uuid, properties: {read, write, notify, indicate}}]}.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.android.service.base.IProguard;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "bluetooth.getBLEDeviceCharacteristics": the characteristics of a service of a connected device,
 * with what each allows.
 */
public class GetBLEDeviceCharacteristicsOperation extends DataOperation<GetBLEDeviceCharacteristicsOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
        public String deviceId;
        public String serviceId;
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        // A null params object skips the lookup and leaves gatt null, so params is only
        // dereferenced further once a connection was found.
        BluetoothGatt gatt = params == null ? null : BluetoothLEModel.getInstance().getConnection(params.deviceId);
        BluetoothGattService service = null;
        try {
            service = gatt == null || params.serviceId == null ? null : gatt.getService(UUID.fromString(params.serviceId));
        } catch (IllegalArgumentException ignored) {
            // an unreadable id is an unknown service
        }
        // Null here covers four cases: no params, no connection for the id, no service id, or no
        // service with that UUID on the device.
        if (service == null) {
            onFail(10004, "no such service");
            return;
        }
        try {
            JSONArray characteristics = new JSONArray();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                // Each flag tests its own bits. For example, p = 0x12 (PROPERTY_READ 0x02 |
                // PROPERTY_NOTIFY 0x10) gives read true, write false, notify true and indicate
                // false. write is true for either write flavour, so a mask with only
                // PROPERTY_WRITE_NO_RESPONSE (0x04) still reports write true.
                int p = characteristic.getProperties();
                JSONObject properties = new JSONObject()
                        .put("read", (p & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
                        .put("write", (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
                        .put("notify", (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                        .put("indicate", (p & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
                characteristics.put(new JSONObject().put("uuid", characteristic.getUuid().toString())
                        .put("properties", properties));
            }
            callbackSuccess(new JSONObject().put("characteristics", characteristics));
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }
}
