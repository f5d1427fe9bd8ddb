/*
 * Answers a bridge request for a device identifier. Devices that DeviceInfoHelper.isOppoDevice
 * rejects get error code "0601" straight away. Other devices have the response handed to
 * H5Present.requestDuid on the UI thread, which is left to answer it.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.jsbridge.h5.present.H5Present;
import com.galvonex.func.jsbridge.h5.present.device.DeviceInfoHelper;

public class DuidOperation extends BaseOperation {

    public DuidOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        // Flagged pending before either branch runs, because both branches answer through the
        // response object instead of returning a value.
        mResp.setPending(true);

        if (!DeviceInfoHelper.isOppoDevice()) {
            ADH5Result.sendErrorResultToH5(response, "0601", "only support oppo device");
        } else {
            // The lookup is posted to the activity's UI thread, and dispose returns without
            // waiting for it.
            mActivity.runOnUiThread(() -> requestDuid(response));
        }
    }

    private void requestDuid(JsResponse response) {
        H5Present.requestDuid(mActivity, response);
    }
}
