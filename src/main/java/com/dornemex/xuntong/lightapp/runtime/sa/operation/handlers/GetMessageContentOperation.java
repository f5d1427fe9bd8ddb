/*
 * Returns the text of one cached message to the page. The message is looked up in the local
 * message cache by session id and message id, and its content is sent back under the key
 * "content".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

/**
 * 获取消息内容
 */
public class GetMessageContentOperation extends BaseOperation {

    public GetMessageContentOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {

        mResp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }

        String session_id = params.optString("session_id");
        String session_type = params.optString("session_type");
        String message_id = params.optString("message_id");

        // Keys absent from params arrive as empty strings from optString. A message not found in
        // the cache yields an empty content string rather than an error.
        RecMessageItem recMessageItem = MsgCacheItem.loadMsg(session_id, message_id);
        String result = recMessageItem != null ? recMessageItem.content : "";

        ADH5Result.sendSuccessResultToH5(resp, ADH5Result.createJson("content", result));

    }
}
