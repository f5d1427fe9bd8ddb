package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the current user's common apps for the local workbench. The reply is the app list as a
 * JSON array.
 */
public class GetPersonCommonAppReq extends PureJSONRequest<JSONArray> {

    public GetPersonCommonAppReq(Response.ResponseCallback<JSONArray> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/workbench/commonapp/get"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected JSONArray parse(String json) throws ParseException {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
