/*
 * Posts the five fields as a JSON body to the person-authorization update endpoint and throws the
 * reply away. Lombok's @Data generates the getters and setters, so callers set each field before
 * the request is sent. type and status are ints, so they go out as 0 when never set.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

@Data
public class AppPersonAuthUpdateReq extends PureJSONRequest<Object> {

    private String oid;
    private String appId;
    private String eid;
    private int type;
    private int status;

    /**
     * @param callback 回调
     */
    public AppPersonAuthUpdateReq(Response.ResponseCallback<Object> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/authorization/rest/personauth/update"), callback);
    }


    /**
     * Builds the body from the field values at the moment of the call. A null String field is
     * dropped by JSONObject.put, so its key is missing from the body.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("oid", oid);
        jsonObject.put("appId", appId);
        jsonObject.put("eid", eid);
        jsonObject.put("type", type);
        jsonObject.put("status", status);
        return jsonObject.toString();
    }

    /**
     * The response text is never read, and the callback receives null.
     */
    @Override
    protected String parse(String json) throws ParseException {
        return null;
    }
}
