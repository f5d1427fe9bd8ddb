/*
 * Sends openId and phone as a JSON body, with no name-value params, through the NetRequest base
 * using the path given in setup. org.json leaves null fields out of the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class PhoneVerifyRequest extends NetRequest {

    public String openId;

    public String phone;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/xxxx");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("openId", openId);
        object.put("phone", phone);
        return object;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }


}
