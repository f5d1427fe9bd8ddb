/*
 * Asks the group file service to create a folder. The group id and name go both in a JSON body and
 * as name-value parameters, with the account's open token as a header.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

/**
 * Creates a folder named name in the group's files.
 */
public class CreateDirRequest extends NetRequest {

    public String groupId;
    public String name;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("name", name);
        return object;
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId)
                .add("name", name).toArray();
    }

    @Override
    public void setup() {
        setMode(1);
        init(6, "docrest/v1/group/folder/create");
    }

    @Override
    public NameValuePair[] getHeaders() {
        // The token is read each time headers are built, so the one current at send time is used.
        return NameValuePair.of("openToken", EmpAccountManager.getInstance().getOpenToken())
                .toArray();
    }
}
