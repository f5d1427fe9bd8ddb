/*
 * setup sets mode 2 and the endpoint, getJsonBody sends the address as {"email": ...}, and
 * getParams gives null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Sends the password-reset mail to an email address.
 */
public class EmailResetRequest extends SignedNetRequest {

    public String email;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/sendResetEmail");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // A null email leaves the body empty, since put with a null value removes the key.
        json.put("email", email);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
