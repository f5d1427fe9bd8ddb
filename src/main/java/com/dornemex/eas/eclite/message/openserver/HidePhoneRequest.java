/*
 * Sends token, personId and flag to openaccess/user/hidePhoneByManage in a signed request. The
 * token is whatever the caller puts in the public field, not read from the account manager.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * 设置用户手机号码所见范围
 */

public class HidePhoneRequest extends SignedNetRequest {

    public String token;

    public String personId;

    /**
     * Passed through unchanged as a string; no values are checked here, and org.json drops it from
     * the body when null.
     */
    public String flag;

    public HidePhoneRequest() {
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/user/hidePhoneByManage");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("personId", personId);
        jsonObject.put("flag", flag);
        return jsonObject;
    }
}
