/*
 * Posts a JSON body holding only the banner type to the workbench banner endpoint, and parses the
 * reply text into a JSONObject.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the local workbench's banner of the given type. The reply is the banner as a JSON
 * object.
 */
public class GetBannerInfoReq extends PureJSONRequest<JSONObject> {

    /**
     * Stays 0 until setParams is called, and getPureJSON reads it each time it builds the body.
     */
    private int type;

    public GetBannerInfoReq(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/workbench/banner/get"), callback);
    }

    public void setParams(int type) {
        this.type = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("type", type).toString();
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Reply text that is not a JSON object is rethrown as a ParseException.
            throw new ParseException(e);
        }
    }
}
