/*
 * Reads token and tokenSecret from the data object and copies them into the static
 * LoginUtil.unionId and LoginUtil.accessToken, so other code can see them without holding this
 * response.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;
import com.galvonex.account.login.util.LoginUtil;

import org.json.JSONObject;

public class LoginTokenResponse extends InviteResult {

    private String token;

    private String tokenSecret;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        if (body.has("data") && !body.isNull("data")) {
            JSONObject dataJson = body.getJSONObject("data");
            // optString turns missing keys into "", and that empty value is copied into LoginUtil
            // as well.
            token = dataJson.optString("token");
            tokenSecret = dataJson.optString("tokenSecret");

            LoginUtil.unionId = token;
            LoginUtil.accessToken = tokenSecret;
        }
    }

}
