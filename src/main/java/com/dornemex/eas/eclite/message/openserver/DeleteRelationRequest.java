/*
 * Builds a request to the relation-delete path whose JSON body holds only networkId, in the same
 * shape as the create request.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class DeleteRelationRequest extends NetRequest {

    //网络id
    public String networkId;

    @Override
    public void setup() {
        // Mode 2 is set before init, as in the other relation requests.
        setMode(2);
        init(3, "openapi/client/v1/msgassist/relation/delete.json");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        // putOpt skips a null networkId, so an unset id sends an empty object {}.
        object.putOpt("networkId", networkId);
        return object;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }


}
