/*
 * Describes a request for one message's info, given by group and message id, sent as a JSON body.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class MessageInfoRequest extends NetRequest {

    public String groupId;
    public String msgId;

    @Override
    public void setup() {
        setMode(2);
        init(1, "ecLite/convers/notrace/msgInfo");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // putOpt skips a null value, so an unset id is left out of the body.
        json.putOpt("groupId", groupId);
        json.putOpt("msgId", msgId);
        return json;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        // Both ids travel only in the JSON body.
        return null;
    }
}
