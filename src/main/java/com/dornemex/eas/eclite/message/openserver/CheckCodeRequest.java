/*
 * Posts the phone and the SMS code as one JSON body to the code-check path, with no form params.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Checks the SMS code (checkCode) sent to a phone.
 */
public class CheckCodeRequest extends SignedNetRequest {

    public String phone;
    public String checkCode;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/checkCode");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // A field left null is dropped from the body by org.json rather than sent as null.
        json.put("phone", phone);
        json.put("checkCode", checkCode);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
