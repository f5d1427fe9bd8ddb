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
 * Drops a recommended partner from the recommendations; no result data.
 */
public class IgnorePartnersRequest extends PureJSONRequest<Void> {

    private String userId;
    private String phone;

    public IgnorePartnersRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildDefaultUrl("openaccess/extcontact/ignorePartner"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", userId);
        body.put("phone", phone);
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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
