/*
 * Starts a mini program through SharedUtil using userName, path and miniprogramType from the
 * request, then answers the page from a local broadcast that carries the launch result. dispose
 * fails at once when params are missing or when launchMiniProgram returns false. Otherwise it
 * registers launchReceiver. That receiver unregisters itself on the first broadcast it gets, then
 * resolves with extraData or fails with errorMsg. Between the launch and that broadcast, the
 * response stays pending.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchMiniprogramOperation extends BaseOperation {

    public LaunchMiniprogramOperation(Activity act, Object... params) {
        super(act, params);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        final JSONObject params = req.getParams();
        if (params == null) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Pending is set only after the null check, because the early failure above is answered
        // immediately.
        resp.setPending(true);
        String userName = params.optString("userName");
        String path = params.optString("path");
        // miniprogramType falls back to 0 when absent or not numeric. userName and path fall back
        // to empty strings, and those are still passed to launchMiniProgram.
        int miniprogramType = params.optInt("miniprogramType",0);
        SharedUtil util = new SharedUtil(mActivity);
        boolean result = util.launchMiniProgram(miniprogramType,userName,path);
        if(!result){
            resp.onFail(ResourceUtils.getString(R.string.toast_56));
            return;
        }
        Logger2.info("LaunchMiniProgram", "startListener userName=" + userName + ";path=" + path + ";miniprogramType=" + miniprogramType);

        // The listener is registered only after a successful launch call, so a failed launch
        // leaves no receiver behind.
        registerListener();
    }


    /**
     * The filter accepts only the launchMiniprogram action. LocalBroadcastManager limits delivery
     * to broadcasts sent inside this app.
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.bridge.launchMiniprogram");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(launchReceiver, filter);
    }

    /**
     * 移除广播
     */
    private void stopListener() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(launchReceiver);
    }

    /**
     * A single receiver object per operation instance, so registerReceiver and unregisterReceiver
     * refer to the same listener.
     */
    private BroadcastReceiver launchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters before it looks at the intent, so it handles at most one
            // broadcast per launch.
            stopListener();
            if (intent == null) return;
            final String action = intent.getAction();
            if ("com.galvonex.bridge.launchMiniprogram".equals(action)) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                String errorMsg = intent.getStringExtra("errorMsg");
                String extraData = intent.getStringExtra("launchMiniProgramResult");
                Logger2.info("LaunchMiniProgram", "isSuccess=" + isSuccess + ";errorMsg=" + errorMsg + ";extraData=" + extraData);
                // isSuccess defaults to false when the extra is absent, so such a broadcast fails
                // with whatever errorMsg holds, possibly null.
                if(isSuccess){
                    try {
                        JSONObject result = new JSONObject();
                        // If extraData is null, JSONObject.put removes the key, so the page
                        // receives {} instead of an extraData field.
                        result.put("extraData", extraData);
                        mResp.resolve(result);
                    } catch (JSONException e) {
                        mResp.onFail(e.getMessage());
                    }
                }else{
                    mResp.onFail(errorMsg);
                }
            }
        }
    };

}
