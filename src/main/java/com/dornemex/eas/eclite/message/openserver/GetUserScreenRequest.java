/*
 * Unsigned request to the security-centre getScreen endpoint whose body is an empty JSON object.
 * isJsonBody marks it as a JSON-bodied request, and getParams returns an empty array rather than
 * null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class GetUserScreenRequest extends NetRequest {


    @Override
    public void setup() {
        setMode(2);
        init(3, "openapi/client/v1/securitycenter/user/getScreen.json");
    }

    @Override
    public NameValuePair[] getParams() {
        return new NameValuePair[0];
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        return json;
    }

}
