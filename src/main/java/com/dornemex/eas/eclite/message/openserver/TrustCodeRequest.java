/*
 * Posts openId, phone and codeType as a JSON body through a signed request to the trust-code
 * endpoint; getParams adds nothing beside that body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Asks the server to trust this device for the phone of the signed-in open id.
 */
public class TrustCodeRequest extends SignedNetRequest {

    public String openId;
    public String phone;
    public String codeType;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/trustCode");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // Null fields are left out of the body because JSONObject.put with a null value removes
        // the key.
        json.put("openId", openId);
        json.put("phone", phone);
        json.put("codeType", codeType);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
