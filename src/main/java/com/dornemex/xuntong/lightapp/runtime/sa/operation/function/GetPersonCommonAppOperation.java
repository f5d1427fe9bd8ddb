/*
 * Fetches the user's common apps as a JSON array and answers the page with it wrapped as {"list":
 * [...]}. dispose marks the answer pending and enqueues a GetPersonCommonAppReq. The success
 * callback wraps the array and sends it, and the failure callback sends the network error message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetPersonCommonAppReq;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取常用应用: answers the page with the user's common apps as {"list": [...]}.
 */
public class GetPersonCommonAppOperation extends AppAwareOperation {
    public GetPersonCommonAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setPending(true);
        NetManager.getInstance().enqueue(new GetPersonCommonAppReq(new Response.ResponseCallback<JSONArray>() {
            @Override
            protected void onSuccess(JSONArray list) {
                try {
                    mResp.setSuccess(true);
                    // The array goes out as parsed, without turning its items into models. Any
                    // exception here becomes a failed answer, which is still sent.
                    mResp.setData(new JSONObject().put("list", list));
                } catch (Exception e) {
                    mResp.setSuccess(false);
                    mResp.setError(e.getMessage());
                }
                mResp.sendNow();
            }

            @Override
            protected void onFail(NetworkException exception) {
                mResp.setSuccess(false);
                mResp.setError(exception.getErrorMessage());
                mResp.sendNow();
            }
        }));
    }
}
