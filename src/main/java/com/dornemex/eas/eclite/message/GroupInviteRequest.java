/*
 * Builds the body of a group-creation call: the setters and addUserId fill the fields, setup names
 * the endpoint path, and getJsonBody puts everything into one JSON object, with no form params.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请成员建群：without a group id the server creates a new group with the users; the reply is
 * the group.
 */
public class GroupInviteRequest extends NetRequest {

    private String groupId;
    private String groupName;
    private boolean fromExt;
    /**
     * Kept in call order, and a repeated id is added again; the list is copied into a JSONArray
     * only when the body is built.
     */
    private final List<String> userIds = new ArrayList<>();

    @Override
    public void setup() {
        setMode(2);
        init(1, "ecLite/convers/createGroup.action");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        // org.json drops a key put with null, so an unset groupId or groupName is absent from the
        // body rather than sent as null.
        body.put("groupId", groupId);
        body.put("groupName", groupName);
        body.put("fromExt", fromExt);
        body.put("userIds", new JSONArray(userIds));
        return body;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setFromExt(boolean fromExt) {
        this.fromExt = fromExt;
    }

    public void addUserId(String userId) {
        userIds.add(userId);
    }
}
