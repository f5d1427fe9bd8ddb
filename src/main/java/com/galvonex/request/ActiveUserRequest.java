/*
 * Sends a userName to the activeUser endpoint with the same appkey and signature headers as the
 * other requests here. Parsing is left to BaseLoginRequest, whose callback receives LoginParams.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveUserRequest extends BaseLoginRequest {
    private String userName;

    public ActiveUserRequest(String userName, Response.ResponseCallback<LoginParams> callback) {
        super(UrlUtils.buildDefaultUrl("/openaccess/newrest/activeUser"), callback);
        // Fixed at construction. A null name gives an empty JSON body.
        this.userName = userName;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userName", userName);
        return body.toString();
    }
}
