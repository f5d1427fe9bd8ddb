/*
 * Base for requests that always send a JSON body with no form parameters, and that carry an app
 * key plus a signature header taken from EnvConfig each time getHeaders is called.
 */
package com.dornemex.eas.eclite.support.net;

import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * A net request which uses signed header
 */
public abstract class SignedNetRequest extends NetRequest {
    @Override
    public NameValuePair[] getHeaders() {
        return NameValuePair.of("appkey", "eHVudG9uZw")
                .add("signature", EnvConfig.headerSignature())
                .toArray();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        return super.getJsonBody();
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
