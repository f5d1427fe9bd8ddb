/*
 * Sends a name change for a person. The token, person id and new name all come from the
 * constructor. getPureJSON writes them under keys of the same names. Headers add the fixed appkey
 * and the EnvConfig signature, and parse ignores the reply.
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

public class ChangeNameByManageRequest extends PureJSONRequest<Void>{
    /**
     * These fields are public and read only when the body is built, so changing them after
     * construction changes what is sent.
     */
    public String token;
    public String personId;

    public String name;

    public ChangeNameByManageRequest(String token, String personId, String name, Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/openaccess/user/changeNameByManage"), callback);
        this.token = token;
        this.personId= personId;
        this.name = name;
    }
    @Override
    public Map<String, String> getHeaders() {
        // Extends the superclass headers in place, so that map must be mutable.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("personId", personId);
        jsonObject.put("name", name);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
