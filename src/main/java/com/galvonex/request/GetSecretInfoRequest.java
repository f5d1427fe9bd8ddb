/*
 * Sends eid and orgId with the fixed appkey and EnvConfig signature headers, and builds a
 * MessageVisibility from the reply object. Both setters should be called first, because
 * JSONObject.put drops a null value from the body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.model.MessageVisibility;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the secrecy settings of a department that SaveSecretInfoRequest saves.
 */
public class GetSecretInfoRequest extends PureJSONRequest<MessageVisibility> {

    private String eid;
    private String orgId;

    public GetSecretInfoRequest(Response.ResponseCallback<MessageVisibility> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/getSecretInfo"), callback);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The superclass map is added to, so the base headers stay in the request.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("eid", eid);
        body.put("orgId", orgId);
        return body.toString();
    }

    @Override
    protected MessageVisibility parse(String data) throws ParseException {
        try {
            // The whole reply object goes to the MessageVisibility constructor, which reads the
            // fields it needs.
            return new MessageVisibility(new JSONObject(data));
        } catch (Exception e) {
            // Catching Exception also turns failures inside the MessageVisibility constructor into
            // ParseException.
            throw new ParseException(e);
        }
    }
}
