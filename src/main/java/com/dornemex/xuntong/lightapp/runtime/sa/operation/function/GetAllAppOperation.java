/*
 * Fetches the company's full app list over the network and answers the page with it as {"list":
 * [...]}. dispose only marks the answer pending and enqueues the request. The success callback
 * turns each PortalModel into a JSON object through its toJson string. Each of the two callbacks
 * sets the outcome and sends it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * "getAllApp": answers the page with every app opened for the company as {"list": [...]}.
 */
public class GetAllAppOperation extends AppAwareOperation {
    public GetAllAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setPending(true);
        NetManager.getInstance().enqueue(new CustAllAppListRequest(new Response.ResponseCallback<List<PortalModel>>() {
            @Override
            protected void onSuccess(List<PortalModel> apps) {
                try {
                    JSONArray list = new JSONArray();
                    // Apps keep the order the request returned. A null list, or a toJson string
                    // that is not a JSON object, throws inside the try and is sent as a failed
                    // answer.
                    for (PortalModel app : apps) {
                        list.put(new JSONObject(app.toJson()));
                    }
                    mResp.setSuccess(true);
                    mResp.setData(new JSONObject().put("list", list));
                } catch (Exception e) {
                    mResp.setSuccess(false);
                    mResp.setError(e.getMessage());
                }
                mResp.sendNow();
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A network failure sends the exception's error message as the answer's error.
                mResp.setSuccess(false);
                mResp.setError(exception.getErrorMessage());
                mResp.sendNow();
            }
        }));
    }
}
