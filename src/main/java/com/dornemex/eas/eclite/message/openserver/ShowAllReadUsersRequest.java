/*
 * Asks the docrest service for the users who have read a message or file. The identifying fields,
 * the paging values pageIndex and pageSize, and the desc flag all go into the JSON body. The open
 * token goes in an "openToken" header instead.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class ShowAllReadUsersRequest extends NetRequest {

    public String networkId;
    public String messageId;
    public String threadId;
    public String fileId;
    public int pageIndex;
    public int pageSize;
    public boolean desc;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("networkId", networkId);
        body.put("threadId", threadId);
        body.put("fileId", fileId);
        // pageIndex and pageSize default to 0 when the caller never sets them, and those zeros are
        // sent unchanged.
        body.put("pageIndex", pageIndex);
        body.put("pageSize", pageSize);
        body.put("desc", desc);
        body.put("messageId", messageId);
        return body;
    }

    @Override
    public void setup() {
        init(6, "docrest/doc/user/showallreadusers");
    }

    @Override
    public NameValuePair[] getHeaders() {
        // The token is read from EmpAccountManager whenever headers are requested, so a token that
        // changes after construction is still picked up.
        return NameValuePair.of("openToken", EmpAccountManager.getInstance().getOpenToken()).toArray();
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
