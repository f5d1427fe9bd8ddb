/*
 * Answers a bridge request for the current language with a fixed zh-CN value, whatever the device
 * or app locale is. The response is marked pending and then sent at once through mResp, so the
 * reply is in effect synchronous.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONObject;

/**
 * 返回当前使用的语言
 */
public class LanguageOperation extends BaseOperation {
    public LanguageOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest message, JsResponse response) throws Exception {
        JsResponse resp = response;
        resp.setPending(true);
        try {
            JSONObject result = new JSONObject();
            result.put("language", "zh-CN");
            mResp.setSuccess(true);
            mResp.setData(result);
            mResp.sendNow();
        } catch (Exception e) {
            // On a JSON error the reply fails with neither data nor an error message.
            mResp.setSuccess(false);
            mResp.setData(null);
            mResp.sendNow();
        }
    }
}
