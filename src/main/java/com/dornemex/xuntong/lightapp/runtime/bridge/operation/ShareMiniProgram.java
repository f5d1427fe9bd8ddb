/*
 * Shares a mini program through SharedUtil and answers the JS request later, when a broadcast
 * reports the result. dispose marks the response pending, keeps the transaction id that SharedUtil
 * returns, and registers this object with the JS broadcast model. onReceive matches broadcasts to
 * that id, settles mResp, and unregisters.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.BroadcastReceiverListener;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 分享小程序
 */
public class ShareMiniProgram extends BaseOperation implements BroadcastReceiverListener {
    //分享对应的事物id
    private String shareTransactionId = null;

    public ShareMiniProgram(Activity activity,Object... args) {
        super(activity,args);
    }

    @Override
    public void dispose(JsRequest request, JsResponse resp) throws Exception {
        JSONObject args = request.getParams();
        if (args == null) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The response stays open until onReceive sees a matching result.
        resp.setPending(true);

        String webpageUrl = args.optString("webpageUrl");
        int miniProgramType = args.optInt("miniprogramType", 0);
        String userName = args.optString("userName");
        String path = args.optString("path");
        String title = args.optString("title");
        // Over-long text is cut to its first 512 characters; a 600-character title keeps
        // characters 0–511.
        if(title != null && title.length() > 512){
            title = title.substring(0, 512);
        }
        String description = args.optString("description");
        // The description is capped the same way, at 1024 characters.
        if(description != null && description.length() > 1024){
            description = description.substring(0, 1024);
        }
        String thumbData = args.optString("thumbData");
        boolean withShareTicket = args.optBoolean("withShareTicket", false);

        // The id is stored before the listener is registered, so any broadcast that arrives can be
        // compared against it.
        shareTransactionId = new SharedUtil(mActivity).shareMiniProgram(webpageUrl,miniProgramType, userName, path, title, description, thumbData, withShareTicket);
        getJsBroadcastModel().addListener(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored and leave the listener registered.
        if (intent != null && "com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
            boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
            String transactionId = intent.getStringExtra("extra_transaction");

            // A broadcast for another transaction, or one that arrives while the stored id is
            // null, changes nothing and the listener keeps waiting.
            if (shareTransactionId != null && shareTransactionId.equals(transactionId)) {
                if (isSuccess) {
                    mResp.resolve(null);
                } else {
                    String rs = ResourceUtils.getString(R.string.js_bridge_1);
                    mResp.onFail(rs);
                }
                // The listener unregisters after the first matching result, so each share answers
                // at most once.
                getJsBroadcastModel().removeListener(this);
            }
        }
    }
}
