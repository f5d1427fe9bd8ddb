/*
 * Answers a JS bridge request by returning nearby Bluetooth devices to the web page. dispose marks
 * the response pending and initialises the shared BluetoothModelOfTtH5 singleton. It then either
 * scans at once or asks the system to turn Bluetooth on. The answer to that prompt comes back
 * through onActivityResult, which resumes the scan or reports refusal. queryDevices is the one
 * place that starts discovery and forwards its JSON result or error to the page through mResp.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.BluetoothCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothModelOfTtH5;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RequestCodes;
import com.alnedex.im.R;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

public class BluetoothDiscoverOperation extends AppAwareOperation implements ActivityResultListener {
    public BluetoothDiscoverOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        // Marked pending because the outcome arrives later, from the model's asynchronous
        // callbacks.
        resp.setPending(true);

        BluetoothModelOfTtH5.getInstance().init(mActivity, new BluetoothCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                // Initialisation succeeded; the adapter's current state decides between scanning
                // now and prompting the user first.
                if (BluetoothModelOfTtH5.getInstance().isAvailable()) {
                    queryDevices();
                } else {
                    // Bluetooth is off, so the user is asked to enable it; the answer returns in
                    // onActivityResult under REQUEST_ENABLE_BLUETOOTH.
                    Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    mActivity.startActivityForResult(enable, RequestCodes.REQUEST_ENABLE_BLUETOOTH);
                }
            }

            @Override
            public void fail(int code, String message) {
                ADH5Result.sendErrorResultToH5(resp, String.valueOf(code), message);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the enable-Bluetooth request; other request codes fall through untouched.
        if (requestCode == RequestCodes.REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                queryDevices();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user declined the enable prompt, so the page gets code 10011 with a
                // localised refusal message; result codes other than OK and CANCELED send nothing.
                ADH5Result.sendErrorResultToH5(mResp, String.valueOf(10011), ResourceUtils.getString(R.string.js_bridge_bluetooth_user_refuse));
            }
        }
        // Returns false for every request code, including the one handled above.
        return false;
    }

    private void queryDevices() {
        BluetoothModelOfTtH5 bluetoothModel = BluetoothModelOfTtH5.getInstance();
        // Stops a scan that is already running before starting a new one.
        if (bluetoothModel.isDiscovering()) {
            bluetoothModel.stopDiscovery();
        }
        bluetoothModel.discoverDevices(mActivity, new BluetoothCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                ADH5Result.sendSuccessResultToH5(mResp, res);
            }

            @Override
            public void fail(int code, String message) {
                ADH5Result.sendErrorResultToH5(mResp, String.valueOf(code), message);
            }
        });
    }
}
