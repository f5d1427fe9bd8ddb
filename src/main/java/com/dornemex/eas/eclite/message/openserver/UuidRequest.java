/*
 * Sends the caller's uuid in a signed JSON body to openaccess/newrest/getUUID. getParams returns
 * null, so no name-value params go with the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * 唯一键接口
 */

public class UuidRequest extends SignedNetRequest {

    public String uuid;

    public UuidRequest() {
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", uuid);
        return jsonObject;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/getUUID");
    }
}
