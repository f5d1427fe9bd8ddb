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
 * Whether the current company hides its organisation structure from its members: true hides it.
 */
public class CheckNetworkHideTypeRequest extends Request<Boolean> {

    public CheckNetworkHideTypeRequest(Response.ResponseCallback<Boolean> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/contacts/checkNetworkHideType"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", Me.get().open_eid);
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
    protected Boolean parse(String rawData) throws ParseException {
        return Boolean.parseBoolean(rawData == null ? null : rawData.trim());
    }
}
