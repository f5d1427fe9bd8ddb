/*
 * Asks the server for the workbench banner of a numeric type and answers the page with the
 * server's JSON object unchanged. The answer is marked pending, then a GetBannerInfoReq is built
 * with a callback that sends either success or the network error. Its type is set, and only then
 * is the request enqueued.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetBannerInfoReq;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * Banner组件: answers the page with the workbench banner of the requested "type".
 */
public class GetBannerOperation extends AppAwareOperation {
    public GetBannerOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setPending(true);
        JSONObject params = req.getParams();
        GetBannerInfoReq request = new GetBannerInfoReq(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject banner) {
                mResp.setSuccess(true);
                // The banner object is passed through as the data without any checks.
                mResp.setData(banner);
                mResp.sendNow();
            }

            @Override
            protected void onFail(NetworkException exception) {
                mResp.setSuccess(false);
                mResp.setError(exception.getErrorMessage());
                mResp.sendNow();
            }
        });
        // Missing params send type 0, and a missing or non-numeric "type" also gives 0 through
        // optInt. The type has to be set before enqueue, because getPureJSON reads the field to
        // build the body.
        request.setParams(params == null ? 0 : params.optInt("type"));
        NetManager.getInstance().enqueue(request);
    }
}
