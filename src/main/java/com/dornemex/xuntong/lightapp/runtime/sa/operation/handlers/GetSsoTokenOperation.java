/*
 * Fetches a single sign-on token for the web page and answers with it plus the current user's
 * details. dispose marks the response pending and enqueues a LightAppSsoTokenReq on NetManager,
 * whose callback runs later on success or failure. Each outcome is reported in one of two styles,
 * chosen by the request's method name. A case-insensitive match on getSsoToken uses resolve or
 * onFail on the response, and any other name goes through ADH5Result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.oppo.im.CommUtilsEnv;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppSsoTokenReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取SSOToken
 */
public class GetSsoTokenOperation extends AppAwareOperation {
    public static final String TAG = "h";

    public GetSsoTokenOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse response) throws Exception {
        super.dispose(req, response);

        response.setPending(true);
        LightAppSsoTokenReq ssoTokenReq = new LightAppSsoTokenReq(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleResponse((LightAppSsoTokenReq.SsoTokenOppoResponseBody) data);
            }

            // A successful body hands its token to sendToken. An unsuccessful one logs its code
            // and reports failure, with an empty message in the getSsoToken style.
            protected void handleResponse(LightAppSsoTokenReq.SsoTokenOppoResponseBody body) {
                if (body.getSuccess()) {
                    String ssoToken = body.getData().getSsoToken();
                    Logger2.debug("im-web", "ssoToken received");
                    sendToken(ssoToken);
                } else {
                    Logger2.debug("im-web", "ssoToken = " + body.getCode());
                    if ("getSsoToken".equalsIgnoreCase(mReq.getMethod())) {
                        response.onFail("");
                    } else {
                        ADH5Result.sendErrorResultToH5(response);
                    }
                }

            }

            @Override
            protected void onFail(NetworkException exception) {
                Logger2.debug("im-web", "ssoToken = " + exception);

                // In the getSsoToken style, a network failure passes the exception's error message
                // to onFail; the other style sends only a generic error.
                if ("getSsoToken".equalsIgnoreCase(mReq.getMethod())) {
                    response.onFail(exception.getErrorMessage());

                } else {
                    ADH5Result.sendErrorResultToH5(response);
                }
            }
        });
        NetManager.getInstance().enqueue(ssoTokenReq);

    }


    private void sendToken(String ssoToken) {
        // putOpt skips null values, so a missing token, job number, user name or language leaves
        // that key out instead of failing. The timestamp is the current time in milliseconds, as a
        // string.
        JSONObject result = new JSONObject();
        try {
            result.putOpt("token", ssoToken);
            result.putOpt("timestamp", String.valueOf(System.currentTimeMillis()));
            result.putOpt("usercode", Me.get().jobNo);
            result.putOpt("username", Me.get().userName);
            result.putOpt("lang", CommUtilsEnv.getLocalLang());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("getSsoToken".equalsIgnoreCase(mReq.getMethod())) {
            mResp.resolve(result);
        } else {
            ADH5Result.sendSuccessResultToH5(mResp, result);
        }
    }


}
