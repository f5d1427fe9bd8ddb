/*
 * Handles getDeviceInfo. A device for which DeviceInfoHelper.isOppoDevice is false gets error code
 * 0601 at once; otherwise the response is handed to H5Present.requestDeviceInfo on the UI thread.
 * As a PermissionRequester it declares READ_PHONE_STATE and returns false from
 * onRequestPermissionFail.
 */
package com.galvonex.func.jsbridge.tth5;

import android.Manifest;
import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.jsbridge.h5.present.H5Present;
import com.galvonex.func.jsbridge.h5.present.device.DeviceInfoHelper;
import com.galvonex.permission.PermissionListener;

public class DeviceInfoOperation extends BaseOperation implements PermissionRequester {
    public static final String OPERATION_NAME = "getDeviceInfo";

    private PermissionListener permissionListener;

    public DeviceInfoOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest jsRequest, final JsResponse resp) throws Exception {
        mResp.setPending(true);
        if (!DeviceInfoHelper.isOppoDevice()) {
            ADH5Result.sendErrorResultToH5(resp,"0601", "only support oppo device");
            return;
        }
        // resp is final so the anonymous Runnable can capture it. runOnUiThread runs the work at
        // once when dispose is already on the UI thread, and otherwise posts it, so dispose may
        // return before the presenter is called.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5Present.requestDeviceInfo(mActivity,resp);
            }
        });
    }

    @Override
    public boolean onRequestPermissionFail(String[] strings) {
        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
