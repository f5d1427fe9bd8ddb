/*
 * Opens a URL supplied by the page with an optional title through WebLauncher.openUrlWithTitle. It
 * answers at once with success or failure via sendNow.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.web.ui.WebLauncher;

import org.json.JSONObject;

/**
 * 打开指定的url
 */

public class LoadUrlOperation extends BaseOperation {

    public LoadUrlOperation(Activity act) {
        super(act);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        mResp.setPending(true);
        // A null params object and an empty url give the same failure: success false, the generic
        // parameter error text and errorCode 1.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        } else {
            // A missing title becomes "" through optString, and that empty title is passed on to
            // the launcher.
            String aTitle = params.optString("title");
            String aUrl = params.optString("url");
            if (!TextUtils.isEmpty(aUrl)) {
                // Success is reported as soon as openUrlWithTitle returns, not when the opened
                // page finishes loading.
                WebLauncher.openUrlWithTitle(mActivity, aUrl, aTitle);
                resp.setSuccess(true);
                resp.sendNow();
            } else {
                resp.setSuccess(false);
                resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
                resp.setErrorCode(1);
                resp.sendNow();
            }
        }

    }
}
