package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Asks the server for a trial team for the user; ExperienceTeamResponse carries its eid.
 */
public class ExperienceTeamRequest extends SignedNetRequest {

    public String userId;
    public String userName;

    @Override
    public void setup() {
        init(3, "openaccess/newrest/experienceTeam");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("userName", userName);
        return json;
    }
}
