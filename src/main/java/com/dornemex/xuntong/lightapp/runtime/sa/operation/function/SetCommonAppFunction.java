package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.SetPersonCommonAppReq;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * 设置常用应用
 */

public class SetCommonAppFunction extends AppAwareOperation {
    public SetCommonAppFunction(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        // mResp is used here, so super.dispose must already have set it from resp.
        mResp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // appIds goes to the request as one string, unparsed; an empty or missing value fails at
        // once.
        String appIds = params.optString("appIds");
                if (TextUtils.isEmpty(appIds)) {
            resp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        SetPersonCommonAppReq param = new SetPersonCommonAppReq(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject object) {
                handleSuccess(object);
            }

            protected void handleSuccess(JSONObject data) {
                mResp.setSuccess(true);
                // The server's JSON response is passed back unchanged as the result data.
                mResp.setData(data);
                mResp.sendNow();
            }

            @Override
            protected void onFail(NetworkException exception) {
                mResp.setSuccess(false);
                mResp.setError(exception.getErrorMessage());
                mResp.sendNow();
            }
        });
        param.setParams(appIds);
        NetManager.getInstance().enqueue(param);
    }
}
