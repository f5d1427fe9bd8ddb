/*
 * Reads flag from a reply's data object and stops early when data is an empty string.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * 
 *解析返回数据中的flag
 *
 */
public class SendByTokenResponse extends InviteResult {

    public String flag;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        // {"data":"","status":0,"error":null}

        if (!body.isNull("data") && body.optString("data").length() == 0) {
            return;
        }

        JSONObject data = body.optJSONObject("data");

        // Also covers data being JSON null, missing, or any value that is not an object.
        if (data == null) {
            return;
        }

        flag = data.optString("flag");

    }

}
