/*
 * Starts a read of one characteristic, found through BluetoothLEModel.findCharacteristic, on the
 * BluetoothGatt held for the same device id. The reply only says that the read was started; the
 * value itself arrives later through the GATT callback, not in this call's result.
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
 * "bluetooth.readBLECharacteristicValue": asks the device for the value; it reaches the page as the
 * onBLECharacteristicValueChange event.
 */
public class ReadBLECharacteristicValueOperation extends DataOperation<ReadBLECharacteristicValueOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
        public String deviceId;
        public String serviceId;
        public String characteristicId;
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
        try {
            // readCharacteristic returns false when the read cannot be started, for example when
            // the characteristic lacks the read property or another GATT operation is still
            // pending. That case gives the cannot-be-read failure.
            if (gatt.readCharacteristic(characteristic)) {
                callbackSuccess(new JSONObject());
            } else {
                onFail(10007, "the characteristic cannot be read");
            }
        } catch (SecurityException e) {
            onFail(10004, "no bluetooth permission");
        }
    }
}
