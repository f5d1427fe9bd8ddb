/*
 * Puts sourceType, phone, codeType and userId into the JSON body of a signed request to the
 * send-verify-code endpoint, with no name-value parameters beside it.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Sends a verification code to a phone for the given flow (codeType) and source.
 */
public class SendVerifyCodeRequest extends SignedNetRequest {

    public String sourceType;
    public String phone;
    public String codeType;
    public String userId;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/sendVerifyCode");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // Any of the four fields left null is omitted from the body, since JSONObject.put with a
        // null value removes the key.
        json.put("sourceType", sourceType);
        json.put("phone", phone);
        json.put("codeType", codeType);
        json.put("userId", userId);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
