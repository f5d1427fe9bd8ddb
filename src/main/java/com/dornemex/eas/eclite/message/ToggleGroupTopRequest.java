/*
 * Sends a group id and a pin status to the toggleGroupTop action, carried only in the JSON body
 * since getParams returns null.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

/**
 * 切换群置顶状态
 */

public class ToggleGroupTopRequest extends NetRequest {
    private String groupId;
    /**
     * Stays 1 when setStatus is never called.
     */
    private int status = 1;

    @Override
    public JSONObject getJsonBody() throws Exception {

        JSONObject object = new JSONObject();
        // groupId has no default, and org.json removes a key whose value is null, so an unset
        // group id is simply absent from the body.
        object.put("groupId", groupId);
        object.put("status", status);
        return object;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    @Override
    public void setup() {
        setMode(2);
        init(1, "ecLite/convers/toggleGroupTop.action");
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
