/*
 * Answers the page's getAppInstalled call with a bare success when the app named by the package
 * parameter is installed, and a bare error otherwise. The page reads success or error as the
 * answer itself, since no payload is sent.
 */
package com.galvonex.func.jsbridge.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.common.util.AppInstallUtils;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

public class ApkInstallOperation extends BaseOperation {
    public static final String OPERATION_NAME = "getAppInstalled";

    public ApkInstallOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        mResp.setPending(true);
        JSONObject jsonObject = jsRequest.getParams();
        // Missing params get the same error reply as an app that is not installed. Params without
        // a package key pass optString's empty string to isAppInstalled.
        if (jsonObject == null) {
            ADH5Result.sendErrorResultToH5(jsResponse);
            return;
        }
        String packageName = jsonObject.optString("package");
        if (AppInstallUtils.isAppInstalled(packageName)) {
            ADH5Result.sendSuccessResultToH5(jsResponse);
        } else {
            ADH5Result.sendErrorResultToH5(jsResponse);
        }
    }
}
