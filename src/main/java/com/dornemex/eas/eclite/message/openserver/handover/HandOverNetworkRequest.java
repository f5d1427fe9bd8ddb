/*
 * Sends networkId and handPersonId, both set through setters, only as a JSON body to the
 * handOverNetwork endpoint; it extends NetRequest, not SignedNetRequest.
 */
package com.dornemex.eas.eclite.message.openserver.handover;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

/**
 * Hands the team (network) over to another person, who becomes its creator.
 */
public class HandOverNetworkRequest extends NetRequest {

    private String networkId;
    private String handPersonId;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/newrest/handOverNetwork");
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setHandPersonId(String handPersonId) {
        this.handPersonId = handPersonId;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // Both setters must run before the body is built; an unset id is dropped, since
        // JSONObject.put with null removes the key.
        json.put("networkId", networkId);
        json.put("handPersonId", handPersonId);
        return json;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
