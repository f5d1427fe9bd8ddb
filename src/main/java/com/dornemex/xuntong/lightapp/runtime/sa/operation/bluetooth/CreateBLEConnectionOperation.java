/*
 * Opens a GATT connection to a BLE device and reports it to the page. The system calls the
 * BluetoothGattCallback on its own thread. Each state change stores the connection in
 * BluetoothLEModel or drops it, then posts to the UI handler. There, the first change answers the
 * bridge call, and every change, the first included, goes out as an onBLEConnectionStateChange
 * event. Characteristic notifications and successful reads go out as
 * onBLECharacteristicValueChange events, with the value in hex.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BleCharacteristicValueChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLECharacteristicValueChangeData;
import com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth.BleConnectionStateChangeHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLEConnectionStateChangeData;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONObject;

/**
 * "bluetooth.createBLEConnection": connects to a BLE device by its address ("deviceId"). The page
 * gets the outcome of the first connection attempt, and every later change of the connection as
 * the onBLEConnectionStateChange event.
 */
public class CreateBLEConnectionOperation extends DataOperation<CreateBLEConnectionOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
        public String deviceId;
    }

    @Override
    protected void handle(final Params params, AppRequestArgs appArgs) {
        if (params == null || TextUtils.isEmpty(params.deviceId)) {
            onFail("deviceId is empty");
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            onFail(10001, "bluetooth is not available");
            return;
        }
        BluetoothDevice device;
        try {
            // A malformed address throws IllegalArgumentException; a well-formed one gives a
            // device even when none is in range.
            device = adapter.getRemoteDevice(params.deviceId);
        } catch (IllegalArgumentException e) {
            onFail(10002, "no such device: " + params.deviceId);
            return;
        }
        try {
            // autoConnect false asks for a direct connection now, and the first answer reports on
            // that attempt.
            device.connectGatt(mActivity, false, new BluetoothGattCallback() {
                // Read and set only inside runnables on the UI handler, so it needs no lock; it
                // keeps the bridge call to a single answer.
                private boolean answered;

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, final int newState) {
                    // Anything other than a successful connect, whether a disconnect or a failed
                    // status, counts as not connected.
                    final boolean connected = status == BluetoothGatt.GATT_SUCCESS
                            && newState == BluetoothProfile.STATE_CONNECTED;
                    if (connected) {
                        // Stored first so later operations find the connection by deviceId;
                        // findCharacteristic sees the device's services only after this discovery
                        // completes.
                        BluetoothLEModel.getInstance().putConnection(params.deviceId, gatt);
                        gatt.discoverServices();
                    } else {
                        // A lost or failed connection is forgotten, so later calls see the device
                        // as not connected.
                        BluetoothLEModel.getInstance().getConnections().remove(params.deviceId);
                    }
                    // Answers and events go to the web view, so they move to the UI thread.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!answered) {
                                answered = true;
                                if (connected) {
                                    callbackSuccess(new JSONObject());
                                } else {
                                    onFail(10003, "connection failed");
                                }
                            }
                            new BleConnectionStateChangeHandler().dispatch(mWebView,
                                    new OnBLEConnectionStateChangeData(params.deviceId, connected));
                        }
                    });
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // A successful read is passed on as a value change, so pages get read
                        // results and notifications through one event.
                        onCharacteristicChanged(gatt, characteristic);
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    final OnBLECharacteristicValueChangeData data = new OnBLECharacteristicValueChangeData(params.deviceId,
                            characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(),
                            toHex(characteristic.getValue()));
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new BleCharacteristicValueChangeHandler().dispatch(mWebView, data);
                        }
                    });
                }
            });
        } catch (SecurityException e) {
            onFail(10004, "no bluetooth permission");
        }
    }

    /** The bytes as a lower-case hex string, the form pages read and write characteristic values in. */
    public static String toHex(byte[] value) {
        StringBuilder hex = new StringBuilder();
        if (value != null) {
            for (byte b : value) {
                // b & 0xff turns each byte into 0–255 for two-digit output; the bytes 0x0A and
                // 0xFF give "0aff", and null gives an empty string.
                hex.append(String.format("%02x", b & 0xff));
            }
        }
        return hex.toString();
    }
}
