/*
 * Posts the phone, captcha token, typed code and code type as one JSON body to the image-code
 * check path; getParams adds nothing.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Checks the picture captcha (captchaToken, code) before an SMS code is sent to the phone.
 */
public class CheckImageCodeRequest extends SignedNetRequest {

    public String phone;
    public String captchaToken;
    public String code;
    public String codeType;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/checkImageCode");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // The caller sets each of the four fields beforehand; any that is still null is left out
        // of the body, because org.json removes keys put with null.
        json.put("phone", phone);
        json.put("captchaToken", captchaToken);
        json.put("code", code);
        json.put("codeType", codeType);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
