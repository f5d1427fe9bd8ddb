package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * The trial team that ExperienceTeamRequest got: its eid, "" when the data has none.
 */
public class ExperienceTeamResponse extends InviteResult {

    public String eid;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            eid = data.optString("eid");
        }
    }
}
