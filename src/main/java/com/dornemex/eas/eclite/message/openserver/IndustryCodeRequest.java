package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * A dictionary for creating a company: code "industry" gives the industries, "scale" the sizes.
 */
public class IndustryCodeRequest extends SignedNetRequest {

    public String code;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        return json;
    }

    @Override
    public void setup() {
        init(3, "openaccess/newrest/getDictionary");
    }
}
