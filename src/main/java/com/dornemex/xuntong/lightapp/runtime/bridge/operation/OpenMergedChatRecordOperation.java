/*
 * Opens the merged chat record screen. dispose requires params with a non-empty "mergeId", then
 * puts it and "title" (an empty string when absent) into the intent as extras. The activity start
 * is posted through runOnMainThread, while resolve runs at once, so the reply can reach the page
 * before the screen opens.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 跳转到合并聊天记录页面
 */

public class OpenMergedChatRecordOperation extends BaseOperation {

    public OpenMergedChatRecordOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        if (params == null) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // Declared final so the posted Runnable can capture it.
        final String mergeId = params.optString("mergeId");
        if (TextUtils.isEmpty(mergeId)) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        final String title = params.optString("title");

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(mActivity, MergeMsgChatRecordActivity.class);
                i.putExtra("mergeId", mergeId);
                i.putExtra("title", title);
                mActivity.startActivity(i);
            }
        });
        // Resolves right after posting, without waiting for startActivity to run.
        resp.resolve(null);
    }
}
