/*
 * Asks whether a person has authorised an application by posting personId and appId. It hands the
 * raw response text to the callback without parsing.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用个人是否授权
 */
public class AppPersonAuthReq extends PureJSONRequest<String> {
    private String personId;
    private String appId;

    public AppPersonAuthReq(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildDefaultUrl("/3gol/appPersonIsAuth.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("personId", personId);
        jsonObject.put("appId", appId);
        return jsonObject.toString();
    }

    /**
     * Unset ids stay null and are left out of the body by JSONObject.put.
     */
    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    protected String parse(String json) throws ParseException {
        // Returned unchanged, so reading the reply's meaning is left to the callback.
        return json;
    }
}
