/*
 * Switches value notifications for one characteristic on or off in two steps. First the local GATT
 * client is told to deliver changes; then the device's client configuration descriptor is written
 * so the device starts or stops sending them. The characteristic is resolved through
 * BluetoothLEModel.findCharacteristic, and the same deviceId selects the BluetoothGatt used for
 * both steps.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.android.service.base.IProguard;
import java.util.UUID;
import org.json.JSONObject;

/**
 * "bluetooth.notifyBLECharacteristicValueChange": switches notifications of a characteristic on or
 * off; each notified value reaches the page as onBLECharacteristicValueChange.
 */
public class NotifyBLECharacteristicValueChangeOperation extends DataOperation<NotifyBLECharacteristicValueChangeOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
        public String deviceId;
        public String serviceId;
        public String characteristicId;
        public boolean state;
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
            // A false return means the local stack refused the change, so no descriptor is written
            // and the page gets a failure.
            if (!gatt.setCharacteristicNotification(characteristic, params.state)) {
                onFail(10007, "the characteristic does not notify");
                return;
            }
            // When the characteristic has no such descriptor, only the local flag changes and the
            // call still succeeds.
            BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
            if (config != null) {
                config.setValue(params.state ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                // The write is asynchronous, so success is reported once it has been started,
                // before the device confirms it.
                gatt.writeDescriptor(config);
            }
            callbackSuccess(new JSONObject());
        } catch (SecurityException e) {
            onFail(10004, "no bluetooth permission");
        }
    }

    /** The standard client characteristic configuration descriptor. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
