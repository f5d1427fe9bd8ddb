/*
 * Sends a user name change along with token credentials, a client id and eid. setParams stores all
 * five values, and getPureJSON writes them. Headers add the fixed appkey and the EnvConfig
 * signature, and parse returns null.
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

public class ChangeUserNameRequest extends PureJSONRequest<Void>{
    /**
     * Public, so they can be set directly as well as through setParams. The body reads them each
     * time it is built.
     */
    public String token;
    public String tokenSecret;
    public String appClientId;
    public String userName;
    public String eid;

    public ChangeUserNameRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/openaccess/user/changeUserName"), callback);
    }

    /**
     * Overwrites all five fields at once, so any field passed as null is then left out of the
     * body.
     */
    public void setParams(String token, String tokenSecret, String appClientId, String userName, String eid) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.appClientId = appClientId;
        this.userName = userName;
        this.eid = eid;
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
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        // The keys token_secret and appclientId are spelled differently from the field names.
        // Renaming the fields does not change the wire format, and these key strings must stay as
        // written.
        jsonObject.put("token_secret", tokenSecret);
        jsonObject.put("appclientId", appClientId);
        jsonObject.put("userName", userName);
        jsonObject.put("eid", eid);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
