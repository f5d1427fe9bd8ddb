package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RequestCodes;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.galvonex.android.service.base.IProguard;
import org.json.JSONObject;

/**
 * "bluetooth.openBluetoothAdapter": succeeds when Bluetooth is on; when it is off the user is asked to
 * switch it on and the page is told it is not available yet.
 */
public class OpenBluetoothRequestOperation extends DataOperation<OpenBluetoothRequestOperation.Params, AppRequestArgs> {

    public static class Params implements IProguard {
    }

    @Override
    protected void handle(Params params, AppRequestArgs appArgs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            onFail(10001, "bluetooth is not available");
            return;
        }
        if (!adapter.isEnabled()) {
            mActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    RequestCodes.REQUEST_ENABLE_BLUETOOTH);
            onFail(10001, "bluetooth is not enabled");
            return;
        }
        callbackSuccess(new JSONObject());
    }
}
