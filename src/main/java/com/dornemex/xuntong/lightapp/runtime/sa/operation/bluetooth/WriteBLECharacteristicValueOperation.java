/*
 * Writes bytes to one characteristic. fromHex decodes the page's hex string, the bytes are stored
 * on the characteristic found through BluetoothLEModel.findCharacteristic, and the write is
 * started on the BluetoothGatt for the same device id. Success means only that the write was
 * started.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONObject;

/**
 * "bluetooth.writeBLECharacteristicValue": writes a value, given as hex, to a characteristic.
 */
public class WriteBLECharacteristicValueOperation extends DataOperation<WriteBLECharacteristicValueOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
        public String deviceId;
        public String serviceId;
        public String characteristicId;
        public String value;
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        BluetoothGattCharacteristic characteristic = params == null ? null : BluetoothLEModel.getInstance()
                .findCharacteristic(params.deviceId, params.serviceId, params.characteristicId);
        if (characteristic == null) {
            onFail(10005, "no such characteristic");
            return;
        }
        BluetoothGatt gatt = BluetoothLEModel.getInstance().getConnection(params.deviceId);
        // Decoding comes after the lookup, so an unknown characteristic is reported before a bad
        // value.
        byte[] value = fromHex(params.value);
        if (value == null) {
            onFail(10013, "the value is not hex");
            return;
        }
        try {
            // This must precede writeCharacteristic, which sends whatever value the characteristic
            // object holds at that moment.
            characteristic.setValue(value);
            if (gatt.writeCharacteristic(characteristic)) {
                callbackSuccess(new JSONObject());
            } else {
                onFail(10007, "the characteristic cannot be written");
            }
        } catch (SecurityException e) {
            onFail(10004, "no bluetooth permission");
        }
    }

    /** The hex string as bytes; null when it is not hex. */
    static byte[] fromHex(String hex) {
        // Each byte takes exactly two digits, so a null string or an odd length is rejected before
        // any parsing.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for anything that is not a hex digit in either case, so a
            // single bad character fails the whole string.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // Example: "A5" gives high 10 and low 5, so 10 << 4 | 5 = 165, which the byte cast
            // stores as -91.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
