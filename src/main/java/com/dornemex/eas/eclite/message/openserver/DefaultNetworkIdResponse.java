/*
 * Reads defNetworkId from the reply's data object. The empty-string default stays when data is
 * missing or not an object, and optString also yields "" when the key is absent.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class DefaultNetworkIdResponse extends InviteResult {

    public String defNetworkId = "";

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            defNetworkId = data.optString("defNetworkId");
        }
    }


}
