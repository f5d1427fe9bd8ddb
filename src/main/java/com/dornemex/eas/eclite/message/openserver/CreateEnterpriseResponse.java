/*
 * Decodes a create-company reply, taking eid from its data object; eid stays null when that object
 * is missing.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * The new company's eid, from "data".
 */
public class CreateEnterpriseResponse extends InviteResult {

    public String eid;

    @Override
    protected void decodeBody(JSONObject response) throws Exception {
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            // A data object without an eid key gives "", not null.
            eid = data.optString("eid");
        }
    }
}
