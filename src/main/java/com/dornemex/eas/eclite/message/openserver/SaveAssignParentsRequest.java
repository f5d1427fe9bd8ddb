/*
 * Signed request that saves which parent organisations a person is assigned to manage.
 * assignParentIds and personId are sent as given, and assignParentIds is a single string rather
 * than a JSON array.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class SaveAssignParentsRequest extends SignedNetRequest {

    public String assignParentIds; // 需要分管的上级组织id

    public String personId;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/saveAssignParents");
    }


    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("assignParentIds", assignParentIds);
        json.put("personId", personId);
        return json;
    }
}
