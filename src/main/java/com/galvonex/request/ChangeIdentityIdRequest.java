/*
 * Sends a new identity id under the identityId key. setIdentityId stores the value. If it is still
 * null when the body is built, JSONObject.put drops the key and {} is sent. The appkey and
 * signature headers are added on top of the superclass headers, and parse returns null, so the
 * callback gets no data.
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

public class ChangeIdentityIdRequest extends PureJSONRequest<Void> {

    private String identityId;

    public void setIdentityId(String id) {
        this.identityId = id;
    }

    public ChangeIdentityIdRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/changeIdentityId"), callback);
    }
    @Override
    public Map<String, String> getHeaders() {
        // Adds to the superclass map, which must be mutable for these puts to work.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("identityId", identityId);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }

}
