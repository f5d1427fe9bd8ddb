package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Asks for the link with which a person invites others to become external friends.
 */
public class PersonInviteRequest extends SignedNetRequest {

    public String personId;

    @Override
    public void setup() {
        init(3, "openaccess/extcontact/getinviteurl");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("personId", personId);
        return jsonBody;
    }
}
