/*
 * Passes payment parameters from the page to SharedToWx.sendPayRequest and answers the page when a
 * broadcast carrying the outcome arrives. The constructor registers the receiver on the activity,
 * so it is listening before dispose runs. The receiver maps the broadcast's error code to a
 * result, answers through mResp (the response from the latest handle call) and unregisters itself.
 * When dispose finds no parameters it answers with a failure and unregisters the receiver at once.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SharedToWx;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

public class WxPayOperation extends BaseOperation {
    /**
     * Error code mapping: 0 gives success with code 0, -2 gives 40102, and -1 or any other value
     * gives 40101; a broadcast without the extra defaults to -1 and so to 40101.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = false;
            int errCode = -1;
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                if (intent == null)
                    return;
                int errorCode = intent.getIntExtra("extra_errCode", -1);
                switch (errorCode) {
                    case 0:
                        success = true;
                        errCode = 0;
                        break;
                    case -1:
                        success = false;
                        errCode = 40101;
                        break;
                    case -2:
                        success = false;
                        errCode = 40102;
                        break;
                    default:
                        errCode = 40101;
                        success = false;
                        break;
                }

                if (success) {
                    mResp.setSuccess(true);
                    // Success also sets the error text, to the payment-success string, alongside
                    // code 0.
                    mResp.setError(mActivity.getResources().getString(R.string.errcode_success_pay));
                    mResp.setErrorCode(errCode);
                    mResp.sendNow();
                } else {
                    mResp.setSuccess(false);
                    mResp.setErrorCode(errCode);
                    mResp.sendNow();
                }
                // Unregistering after the first matching broadcast gives one answer per
                // registration; a later payment needs a new operation instance.
                mActivity.unregisterReceiver(this);
            }
        }
    };

    public WxPayOperation(Activity ctx, Object... callbacks) {
        // Registering in the constructor ties the receiver to ctx, which must be the same activity
        // later used to unregister it.
        super(ctx, callbacks);
        IntentFilter f = new IntentFilter();
        f.addAction("com.galvonex.share.invitejoingroup");
        ctx.registerReceiver(receiver, f);

    }

    /**
     * 微信支付
     */
    private String partnerId;
    private String prepayId;
    private long timestamp;
    private String nonceStr;
    private String packageValue;
    private String signType;
    private String paySign;

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            // The failure is answered through onFail after setting code -1, and the receiver is
            // removed because no payment broadcast will follow.
            resp.onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            mActivity.unregisterReceiver(receiver);
            return;
        }
        partnerId = params.optString("partnerId");
        prepayId = params.optString("prepayId");
        // Missing string fields become empty strings and a missing timestamp becomes 0; they are
        // sent as they are, without checks.
        timestamp = params.optLong("timestamp");
        nonceStr = params.optString("nonceStr");
        packageValue = params.optString("package");
        signType = params.optString("signType");
        paySign = params.optString("paySign");


        // The pay request is started from the main thread; its result arrives later through the
        // registered receiver.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SharedToWx shareWX = new SharedToWx(mActivity);
                shareWX.sendPayRequest(partnerId, prepayId, timestamp, nonceStr, packageValue, signType, paySign);
            }
        });
    }

}
