/*
 * Carries phone and activeMode in the JSON body of a signed request to the send-active-code
 * endpoint; phone is private and is set only through setPhone.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Sends the activation code to a phone; activeMode says how the account is being activated.
 */
public class SendCodeRequest extends SignedNetRequest {

    private String phone;
    public String activeMode;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/sendActiveCode");
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // If setPhone was never called, phone is null and put drops the key from the body.
        json.put("phone", phone);
        json.put("activeMode", activeMode);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        // Supplies no name-value parameters; both fields travel only in the JSON body.
        return null;
    }
}
