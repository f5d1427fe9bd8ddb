/*
 * Opens a file link from the page in the in-app web viewer through WebLauncher, and reports
 * success as soon as the viewer has been launched.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

public class OpenFileOperation extends BaseOperation {
    public OpenFileOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }

        // getString throws JSONException when fileUrl is missing; that exception leaves dispose
        // without this method sending a result.
        String fileUrl = params.getString("fileUrl");
        WebLauncher.openWeb(mActivity, new WebParams.WebParamsBuilder().setUrlParams(fileUrl));
        ADH5Result.sendSuccessResultToH5(resp);
    }
}
