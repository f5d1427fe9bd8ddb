/*
 * Answers getBrandType with a success result whose JSON type is "1" when
 * DeviceInfoHelper.isOppoDevice returns true and "0" otherwise. Request parameters are ignored,
 * and this method has no error reply.
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.jsbridge.h5.present.device.DeviceInfoHelper;

public class BrandTypeOperation extends BaseOperation{
    public static final String OPERATION_NAME = "getBrandType";
    public BrandTypeOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        mResp.setPending(true);
        String isOppoType = DeviceInfoHelper.isOppoDevice()?"1":"0";
        ADH5Result.sendSuccessResultToH5(jsResponse, ADH5Result.createJson("type", String.valueOf(isOppoType)));
    }

}
