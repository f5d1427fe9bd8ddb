package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * Fetches persons by id; ids is one JSON array string such as ["a","b"].
 */
public class GetPersonsRequest extends SignedNetRequest {

    public String ids;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("ids", ids);
        return json;
    }

    @Override
    public void setup() {
        init(3, "openaccess/contacts/getPersonsByIds");
    }
}
