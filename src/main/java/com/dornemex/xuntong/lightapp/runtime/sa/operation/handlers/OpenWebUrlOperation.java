/*
 * Opens a URL supplied by the caller in a landscape web activity. Missing params and an empty url
 * are both answered with an error before anything opens.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

/**
 * openWebUrl
 */
public class OpenWebUrlOperation extends BaseOperation {
    public OpenWebUrlOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) {

        mResp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(mResp);
            return;
        }
        String url = params.optString("url");

        // An empty or absent url is rejected here, so WebActivity is started only with a non-empty
        // string.
        if (TextUtils.isEmpty(url)) {
            ADH5Result.sendErrorResultToH5(mResp);
            return;
        }

        // Success is reported before the activity is started, so the reply does not depend on the
        // launch that follows.
        ADH5Result.sendSuccessResultToH5Format(mResp);
        WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder().setUrlParams(url).setLandScape(true);
        WebActivity.start(mActivity, builder);
    }
}
