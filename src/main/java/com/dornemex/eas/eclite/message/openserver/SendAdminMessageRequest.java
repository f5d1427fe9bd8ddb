/*
 * Plain NetRequest, not a SignedNetRequest like its neighbours, that posts an admin message to
 * openaccess/sendAdminMessage. The three setters fill private fields that getJsonBody copies into
 * the JSON body, so they must be called before the body is built. getParams returns null,
 * supplying no name-value params.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

public class SendAdminMessageRequest extends NetRequest {

    private String eid;
    private String type;
    private String userName;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/sendAdminMessage");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // A null field leaves its key out of the body.
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("eid", eid);
        jsonBody.put("type", type);
        jsonBody.put("userName", userName);
        return jsonBody;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }
}
