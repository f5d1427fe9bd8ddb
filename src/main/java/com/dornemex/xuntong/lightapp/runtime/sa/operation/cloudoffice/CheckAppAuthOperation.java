/*
 * Asks the server whether an app is authorised for a person and passes the server's answer back to
 * the web page. handleData builds an AppPersonAuthReq with the requested appId and the id from
 * Me.get(), then enqueues it on NetManager. The response callback sends the reply later: success
 * carries the body parsed as JSON, and failure carries no data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.alnedex.im.R;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AppPersonAuthReq;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppAuthOperation extends BaseOperation2<CheckAppAuthOperation.ParamsData> {

    @Override
    protected void handleData(ParamsData paramsData) {
        // A missing parameter object fails straight away with the localized js_bridge_2 message,
        // so no request is built or sent.
        if (paramsData == null) {
            BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId, buildResultJson(false,
                    ResourceUtils.getStringById(R.string.js_bridge_2), "1", null));
            return;
        }
        AppPersonAuthReq authReq = new AppPersonAuthReq(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                JSONObject jsonObject = null;
                // An empty or unparsable body still counts as success; the reply then carries null
                // data instead of a JSON object.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        jsonObject = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId, buildResultJson(true,
                        "", "1", jsonObject));
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A network failure replies with an empty message and no data; the exception's
                // details are not passed on to the page.
                BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId, buildResultJson(false,
                        "", "1", null));
            }
        });
        authReq.setAppId(paramsData.getAppId());
        authReq.setPersonId(Me.get().id);
        NetManager.getInstance().enqueue(authReq);
    }

    /**
     * Parameter holder filled from the page's JSON; only appId is read by handleData.
     */
    public static class ParamsData implements IProguard {
        public String appId;

        public String getAppId() {
            return appId;
        }
    }
}
