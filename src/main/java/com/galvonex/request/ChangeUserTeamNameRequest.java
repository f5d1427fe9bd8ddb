/*
 * Changes a user's name within a team by posting a JSON body that holds only "name", with the
 * shared appkey and signature headers added. The class extends the raw PureJSONRequest, so parse
 * is typed to return Object and always returns null.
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
 * 修改用户在团队内的姓名
 */
public class ChangeUserTeamNameRequest extends PureJSONRequest {

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public ChangeUserTeamNameRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.getServerUrl("/openaccess/newrest/changeTeamUserName"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // If setName was never called, name is null and put drops the key, giving an empty object.
        json.put("name", name);
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base class is used raw, so the header map comes back untyped here.
        Map headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Object parse(String data) throws ParseException {
        return null;
    }
}
