/*
 * Builds a signed request for the openaccess/lightapp/isHasAppAuth path whose JSON body is always
 * empty, so the check sends no parameters of its own.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * 判断当前用户是否有应用权限
 */

public class AppAuthCheckRequest extends SignedNetRequest {

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/isHasAppAuth");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();

        return object;
    }
}
