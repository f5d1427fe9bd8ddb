/*
 * Answers getDeviceId with a success result holding one uuid field, filled with the value
 * DeviceIdProvider returns. Request parameters are ignored.
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.utils.DeviceIdProvider;

public class DeviceIdOperation extends BaseOperation{
    public static final String OPERATION_NAME = "getDeviceId";
    public DeviceIdOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        mResp.setPending(true);
        String uuid = DeviceIdProvider.getInstance().getDeviceId();
        ADH5Result.sendSuccessResultToH5(jsResponse, ADH5Result.createJson("uuid", uuid));
    }

}
