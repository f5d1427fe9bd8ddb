/*
 * Reports a Bluetooth operation's outcome, either as a JSON result or as an error code with a
 * message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import org.json.JSONObject;

/**
 * operation回调
 *
 */

public interface BluetoothCallback {
    void onSuccess(JSONObject result);

    void fail(int errCode, String errMsg);
}
