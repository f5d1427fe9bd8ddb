/*
 * Reports the current network type string from UiHelper under "network_type" in one synchronous
 * reply, using the application context.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONObject;

public class GetNetworkTypeOperation extends BaseOperation {

    public GetNetworkTypeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        // Success is set before any work is done, so the reply always goes out as a success. The
        // only other outcome is an exception thrown out of dispose.
        response.setPending(true);
        response.setSuccess(true);
        JSONObject jsonObject = new JSONObject();
        String networkType = UiHelper.getNetworkType(MelvenixApplication.getContext());
        jsonObject.put("network_type", networkType);
        response.setData(jsonObject);
        response.sendNow();
    }

}
