/*
 * Hands the page's WriteBluetoothDeviceData to the shared BluetoothModel's writeDevice and relays
 * the outcome. Success JSON goes to callbackSuccess, and failures keep their error code and
 * message in onFail. The reply arrives whenever the model invokes the callback, which can be after
 * handleData has returned.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.device;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.BluetoothCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;

import org.json.JSONObject;

public class BluetoothWriteDeviceOperation extends BaseOperation2<WriteBluetoothDeviceData> {
    @Override
    protected void handleData(WriteBluetoothDeviceData writeBluetoothDeviceData) {
        BluetoothModel.getInstance().writeDevice(writeBluetoothDeviceData, new BluetoothCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callbackSuccess(jsonObject);
            }

            @Override
            public void fail(int errCode, String msg) {
                onFail(errCode, msg);
            }
        });
    }
}
