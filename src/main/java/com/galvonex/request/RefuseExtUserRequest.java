package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refuses an external user's friend request; no result data.
 */
public class RefuseExtUserRequest extends PureJSONRequest<Void> {

    private String userId;
    private String account;

    public RefuseExtUserRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildDefaultUrl("openaccess/extcontact/refuseExtUser"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", userId);
        body.put("account", account);
        return body.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
