package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * The reply of UrlResolveRequest: the URL the link maps to, empty when it stays in the app.
 */
public class UrlResolveResponse extends InviteResult {

    public String url;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        url = data == null ? json.optString("data", null) : data.optString("url", null);
    }
}
