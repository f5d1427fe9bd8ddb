/*
 * Handles the joinBand result callback from the page: it reads the success flag, switches company
 * when data carries a non-empty eId, and finishes the current activity on both branches.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONObject;

/**
 * 处理 joinBandCallback 回调
 */

public class JoinBandCallbackOperation extends BaseOperation {

    public JoinBandCallbackOperation(Activity act) {
        super(act);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        // optBoolean gives false when success is missing or not a boolean, so such requests take
        // the failure branch.
        boolean isSuccess = params.optBoolean("success");
        String errorMsg = params.optString("error");
        int errorCode = params.optInt("errorCode");

        if (isSuccess) {
            JSONObject data = params.optJSONObject("data");
            // If data is absent, optJSONObject returns null and eId is treated as empty.
            String eId = data != null ? data.optString("eId") : "";
            if (!StringUtils2.isEmpty(eId)) {
                // These calls run before mActivity.finish() below, while the activity is still
                // alive to be passed to switchCompany.
                FoldUtils.finishSelf();
                ActivityIntentTools.switchCompany(mActivity, eId);
            }
            mActivity.finish();
        } else {
            mActivity.finish();
        }
    }
}
