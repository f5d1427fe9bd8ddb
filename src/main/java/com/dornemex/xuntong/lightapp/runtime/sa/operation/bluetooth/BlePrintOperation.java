/*
 * Writes a hex print job to a characteristic of a device connected through BluetoothLEModel. The
 * job goes out in slices of 20 bytes, the most one write carries at the default BLE packet size.
 * Slices are sent in order, and the first refused one ends the call with 10007.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.android.service.base.IProguard;
import java.util.Arrays;
import org.json.JSONObject;

/**
 * "bluetooth.BLEPrint": sends a print job, given as hex, to a printer characteristic in packets of 20
 * bytes, the most one BLE write carries.
 */
public class BlePrintOperation extends DataOperation<BlePrintOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
        public String deviceId;
        public String serviceId;
        public String characteristicId;
        public String value;
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        // Null params, or an unknown device, service or characteristic, all end here as 10005.
        BluetoothGattCharacteristic characteristic = params == null ? null : BluetoothLEModel.getInstance()
                .findCharacteristic(params.deviceId, params.serviceId, params.characteristicId);
        if (characteristic == null) {
            onFail(10005, "no such characteristic");
            return;
        }
        BluetoothGatt gatt = BluetoothLEModel.getInstance().getConnection(params.deviceId);
        byte[] value = WriteBLECharacteristicValueOperation.fromHex(params.value);
        // A null from the hex parser is taken as a value that is not hex.
        if (value == null) {
            onFail(10013, "the value is not hex");
            return;
        }
        try {
            // No-response writes let the slices follow one another without waiting for an
            // acknowledgement.
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // A 45-byte job goes out as bytes 0–19, 20–39 and 40–44; an empty job sends nothing
            // and succeeds.
            for (int from = 0; from < value.length; from += 20) {
                characteristic.setValue(Arrays.copyOfRange(value, from, Math.min(value.length, from + 20)));
                if (!gatt.writeCharacteristic(characteristic)) {
                    onFail(10007, "the printer took no data");
                    return;
                }
            }
            callbackSuccess(new JSONObject());
        } catch (SecurityException e) {
            onFail(10004, "no bluetooth permission");
        }
    }
}
