package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.todonoticenew.TodoNoticeActivity;

import org.json.JSONObject;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

public class OpenTodoNoticeOperation extends BaseOperation {
    public OpenTodoNoticeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject json = req.getParams();
        resp.setPending(true);
        if (json == null) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        int todoType = json.optInt("todoType", 0);
        Intent intent = new Intent(mActivity, TodoNoticeActivity.class);
        intent.putExtra("intent_key_todo_type", todoType);
        mActivity.startActivity(intent);
        // Resolves through the mResp field held by the base class rather than the resp argument.
        mResp.resolve(null);
    }
}
