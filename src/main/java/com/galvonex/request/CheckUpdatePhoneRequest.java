/*
 * Checks whether a phone number is already in use before a user rebinds their account to it.
 * Callers set the public phone and openId fields directly, and getPureJSON sends both. The shared
 * appkey and signature headers are added. parse ignores the body and returns null, so the caller
 * gets only the outcome of the request.
 */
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
 * 用户更换绑定手机号，检查手机号已用情况
 */
public class CheckUpdatePhoneRequest extends PureJSONRequest<Void> {

    /**
     * 手机号
     */
    public String phone;
    public String openId;

    public CheckUpdatePhoneRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.getServerUrl("openaccess/newrest/checkUpdatePhone"), listener);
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
        JSONObject json = new JSONObject();
        // A field left null is dropped from the body by put rather than sent as null.
        json.put("openId", openId);
        json.put("phone", phone);
        return json.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
