package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Activates an account with the token of an invitation: the phone, how it is activated, and
 * either the user it belongs to or type "ACTIVE".
 */
public class ActivateAccountRequest extends SignedNetRequest {

    public String activeToken;
    public String phone;
    public String activeMode;
    public String userId;
    public String type;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/activeAccount");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("activeToken", activeToken);
        json.put("phone", phone);
        json.put("activeMode", activeMode);
        json.put("userId", userId);
        json.put("type", type);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
