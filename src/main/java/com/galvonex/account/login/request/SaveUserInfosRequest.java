/*
 * Posts a user's name, functions, industry and scale to saveUserInfos, with the same app key and
 * signature headers as the login requests. The callback type is Void and parse always returns
 * null, so a successful callback carries no data and only signals success.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUserInfosRequest extends PureJSONRequest<Void> {

    private String userName;
    private String functions;
    private String industry;
    private String scale;

    public SaveUserInfosRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildDefaultUrl("openaccess/newrest/saveUserInfos"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // All four values are strings, and org.json drops unset ones rather than sending null.
        // functions is a single String, so any set of choices must be passed to setFuncitons
        // already combined into one value.
        JSONObject obj = new JSONObject();
        obj.put("userName", userName);
        obj.put("functions", functions);
        obj.put("industry", industry);
        obj.put("scale", scale);
        return obj.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers =  super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFuncitons(String functions) {
        this.functions = functions;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
