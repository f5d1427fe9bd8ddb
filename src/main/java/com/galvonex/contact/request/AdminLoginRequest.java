package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server that the current user, an administrator, is working in the organisation
 * structure; the answer carries nothing.
 */
public class AdminLoginRequest extends Request<Void> {

    public AdminLoginRequest(Response.ResponseCallback<Void> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/contacts/adminLogin"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", Me.get().open_eid);
        params.put("personId", Me.get().id);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Void parse(String rawData) throws ParseException {
        return null;
    }
}
