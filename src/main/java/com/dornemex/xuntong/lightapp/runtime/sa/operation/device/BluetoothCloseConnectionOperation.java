/*
 * Asks the shared BluetoothModel to close its connection and relays the outcome to the page. The
 * model's success JSON goes to callbackSuccess, and a failure passes its error code and message to
 * onFail unchanged. The reply arrives whenever the model invokes the callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.device;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.BluetoothCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothModel;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONObject;

public class BluetoothCloseConnectionOperation extends BaseOperation2 {
    @Override
    protected void handleData(IProguard iProguard) {
        BluetoothModel.getInstance().closeConnection(new BluetoothCallback() {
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
