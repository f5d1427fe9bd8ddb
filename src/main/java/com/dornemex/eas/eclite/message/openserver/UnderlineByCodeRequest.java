/*
 * Sends one code value to openaccess/cust/getunderlinebycode in a signed request. The public field
 * is read when getJsonBody runs, and a null code leaves the body as {}.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * 获取企业下级
 */

public class UnderlineByCodeRequest extends SignedNetRequest {

    public String code;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/cust/getunderlinebycode");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("code", code);
        return object;
    }
}
