/*
 * Requests a phone-binding code from openaccess/user/phonebind/fetchcode. It supplies openId,
 * phone and voiceCode both as name-value params and as a JSON body, so the two carry identical
 * values.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class PhoneBindCodeRequest extends SignedNetRequest {

    public String openId;

    public String phone;

    /**
     * Defaults to "0", so voiceCode is present in both params and body unless a caller sets it to
     * null.
     */
    public String voiceCode = "0";

    @Override
    public void setup() {
        init(3, "openaccess/user/phonebind/fetchcode");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("openId", openId);
        object.put("phone", phone);
        object.put("voiceCode", voiceCode);
        return object;
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("openId", openId)
                .add("phone", phone)
                .add("voiceCode", voiceCode)
                .toArray();
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }
}
