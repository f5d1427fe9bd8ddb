/*
 * Fetches the user's job title by sending a token as the only JSON body field. setToken must be
 * called before sending; if the token is null, put removes the key and the body is empty.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class JobTitleRequest extends NetRequest {

    private String token;

    @Override
    public void setup() {
        init(3, "openaccess/user/getJobTitle");
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", token);

        return params;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        // Null rather than an empty array, because all the data goes in the JSON body.
        return null;
    }
}
