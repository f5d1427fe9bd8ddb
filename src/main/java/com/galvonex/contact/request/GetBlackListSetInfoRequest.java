package com.galvonex.contact.request;

import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The blacklist state of the person detailId as the current user sees it.
 */
public class GetBlackListSetInfoRequest extends Request<BlackListSetInfo> {

    private final String personId;

    public GetBlackListSetInfoRequest(String personId, Response.ResponseCallback<BlackListSetInfo> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/user/blackListSetInfo"), callback);
        this.personId = personId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("personId", personId);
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
    protected BlackListSetInfo parse(String rawData) throws ParseException {
        try {
            return new BlackListSetInfo(rawData == null ? new JSONObject() : new JSONObject(rawData));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
