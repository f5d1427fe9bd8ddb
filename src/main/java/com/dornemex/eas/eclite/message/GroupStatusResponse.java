package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * The group's status flags after a change (SetGroupStatusRequest): "data" holds "status".
 */
public class GroupStatusResponse extends InviteResult {

    public int status;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            status = data.optInt("status", status);
        }
    }
}
