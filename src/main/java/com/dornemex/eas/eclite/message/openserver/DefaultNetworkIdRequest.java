/*
 * Requests the default network id from the relation defaultNetworkId path with an empty JSON body;
 * no caller input is taken.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class DefaultNetworkIdRequest extends NetRequest {

    @Override
    public void setup() {
        setMode(2);
        init(3, "openapi/client/v1/msgassist/relation/defaultNetworkId.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // The body carries no keys, so the request is identified by its path alone.
        JSONObject object = new JSONObject();
        return object;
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
