package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp;

import android.app.Activity;
import android.content.res.Configuration;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;

import org.json.JSONObject;

/**
 * "getTheme": tells the page whether the phone shows the dark or the light theme, as
 * {"theme": "dark"} or {"theme": "light"}.
 */
public class ThemeOperation extends BaseOperation {

    public ThemeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        int night = mActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        mResp.setSuccess(true);
        mResp.setData(new JSONObject().put("theme", night == Configuration.UI_MODE_NIGHT_YES ? "dark" : "light"));
    }
}
