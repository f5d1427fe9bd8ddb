/*
 * Posts {"appIds": ...} to the common-app save endpoint and parses the reply into a JSONObject.
 * The id string goes out exactly as setParams received it, with no splitting or checks.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the person's common apps on the workbench; appIds is sent as the caller gives it.
 */
public class SetPersonCommonAppReq extends PureJSONRequest<JSONObject> {

    private String appIds;

    public SetPersonCommonAppReq(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("appservice/threeTerminal/comApp/setPersonCommonApp"), callback);
    }

    public void setParams(String appIds) {
        this.appIds = appIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // If setParams was never called, appIds is null and JSONObject.put drops the key, so the
        // body is {}.
        object.put("appIds", appIds);
        return object.toString();
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        // A null or empty reply counts as success with an empty object rather than a parse error.
        if (TextUtils.isEmpty(data)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
