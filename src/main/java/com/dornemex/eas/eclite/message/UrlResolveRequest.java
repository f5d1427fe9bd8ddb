package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Asks the server whether a link is one of the team's own domains that maps elsewhere.
 */
public class UrlResolveRequest extends SignedNetRequest {

    public String url;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/resolveUrl");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("url", url);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
