/*
 * Asks the server to place a call for a phone number and a user id. setParam stores both, and
 * getPureJSON adds each one only when it is non-empty. parse returns a new ResponseStatus without
 * reading the reply.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.model.ResponseStatus;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CallRequest extends PureJSONRequest<ResponseStatus> {

    private String phone;
    private String userId;

    public CallRequest(Response.ResponseCallback<ResponseStatus> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/smartcall/app/call"), callback);
    }

    public void setParam(String phone, String userId) {
        this.phone = phone;
        this.userId = userId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // TextUtils.isEmpty treats null and "" alike, so if neither value was set the body is {}.
        if (!TextUtils.isEmpty(userId)) {
            jsonObject.put("userId", userId);
        }
        if (!TextUtils.isEmpty(phone)) {
            jsonObject.put("phone", phone);
        }
        return jsonObject.toString();
    }

    /**
     * The reply text is ignored, and every response yields a fresh default ResponseStatus.
     */
    @Override
    protected ResponseStatus parse(String json) throws ParseException {
        return new ResponseStatus();
    }
}
