/*
 * Builds a signed request whose JSON body pairs the open token from EmpAccountManager with the
 * friend's personId, sent to the delete endpoint that setup registers.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Removes the external friend personId from the current user's friends.
 */
public class DeleteExtFriendRequest extends SignedNetRequest {

    public String personId = null;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("token", EmpAccountManager.getInstance().getOpenToken());
        // A null personId is dropped from the body, since JSONObject.put with a null value removes
        // the key.
        json.put("personId", personId);
        return json;
    }

    @Override
    public void setup() {
        init(3, "openaccess/extcontact/delextfriend");
    }
}
