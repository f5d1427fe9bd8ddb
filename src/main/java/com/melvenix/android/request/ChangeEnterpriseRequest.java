/*
 * Builds a request that sends the current user's open_eid to the change-enterprise endpoint with
 * the openToken header. The reply is parsed into a JSONObject for the callback.
 */
package com.melvenix.android.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server which enterprise the user switched to (the current one) and returns its
 * information.
 */
public class ChangeEnterpriseRequest extends PureJSONRequest<JSONObject> {

    public ChangeEnterpriseRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.getUrl("openaccess/user/changeEnterprise"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The eid is read from Me each time the body is built, not when the request is
        // constructed.
        json.put("eid", Me.get().open_eid);
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return headers;
    }

    @Override
    protected JSONObject parse(String content) throws ParseException {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            // Malformed reply text comes back as the network library's ParseException, because
            // parse may not throw a JSONException.
            throw new ParseException(e);
        }
    }
}
