/*
 * Looks up a person by user code, sent as a job number, and returns their oid and openId to the
 * page. dispose validates the parameters, then enqueues a GetPersonInfoByJobNoRequest whose
 * callback answers asynchronously. On success the response is wrapped in PersonInfo and sent
 * through sendResult. A missing user code, a null person or a network failure each reply with
 * error code 2091.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.other.model.remote.GetPersonInfoByJobNoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据userCode查询人员oid
 */
public class GetPersonInfoByUserCodeOperation extends BaseOperation {
    public GetPersonInfoByUserCodeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {

        resp.setPending(true);

        JSONObject params = req.getParams();
        if (params == null) {
            // Missing params get a separate error code and message instead of 2091.
            ADH5Result.sendErrorResultToH5(mResp, "02902", "参数异常");
            return;
        }

        String userCode = params.optString("userCode");

        if (!TextUtils.isEmpty(userCode)) {
            // The reply is sent later from this callback, not when dispose returns.
            GetPersonInfoByJobNoRequest getPersonInfoByJobNoRequest = new GetPersonInfoByJobNoRequest(new Response.ResponseCallback() {
                @Override
                protected void onSuccess(Object data) {
                    // The response data is cast to a JSONObject before it is wrapped.
                    handlePersonInfo(new PersonInfo((JSONObject) data));
                }

                protected void handlePersonInfo(PersonInfo personInfo) {
                    if (personInfo != null) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Only oid and openId are returned. If building the JSON throws, the
                            // stack trace is printed and no reply is sent.
                            jsonObject.put("oid", personInfo.oId);
                            jsonObject.put("openId", personInfo.openId);
                            Logger2.debug("GetPersonInfoByUserCodeOperation#jsObject:" + jsonObject.toString());
                            sendResult(jsonObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        //NO SUCH USER

                        mResp.setErrorCode(2091);
                        mResp.setSuccess(false);
                        mResp.sendNow();

                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    mResp.setErrorCode(2091);
                    mResp.setSuccess(false);
                    mResp.sendNow();

                }
            });
            // The user code is sent as the request's job number.
            getPersonInfoByJobNoRequest.setJobNo(userCode);
            NetManager.getInstance().enqueue(getPersonInfoByJobNoRequest);
        } else {
            // An empty or absent userCode is answered here and never reaches the network.
            mResp.setErrorCode(2091);
            mResp.setSuccess(false);
            mResp.sendNow();
        }
    }

    /**
     * A persistent response goes through ADH5Result as a string; otherwise the data is set, marked
     * successful and sent immediately.
     */
    private void sendResult(JSONObject object) {
        if (mResp.getPersistent()) {
            ADH5Result.sendSuccessResultToH5(mResp, object.toString());
        } else {
            mResp.setData(object);
            mResp.setSuccess(true);
            mResp.sendNow();
        }
    }
}
