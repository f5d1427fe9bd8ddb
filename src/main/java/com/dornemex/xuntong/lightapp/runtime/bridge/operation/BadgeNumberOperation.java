/*
 * Passes a badge count from a JavaScript request to a ProgressCallback found among the constructor
 * arguments. The delegate is looked up first, so a host without one gets an exception before the
 * response is marked pending. After that, a null params object fails the call; otherwise
 * badgeNumber goes to setProgress and the call resolves with no data.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ProgressCallback;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 设置应用角标，应用正在使用时，可以调本接口修改icon上的角标数
 */
public class BadgeNumberOperation extends BaseOperation {
    public BadgeNumberOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        ProgressCallback delegate = getImplFromArgs(ProgressCallback.class);
        if (delegate == null) {
            throw new IllegalArgumentException(mActivity.getString(R.string.not_support_use, "IHomeTabBadgeDelegate"));
        }
        JSONObject params = request.getParams();
        response.setPending(true);
        if (params == null) {
            response.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // A missing or non-numeric badgeNumber falls back to 0, so setProgress receives 0 and the
        // call does not fail.
        int num = params.optInt("badgeNumber", 0);
        delegate.setProgress(num);
        mResp.resolve(null);
    }
}
