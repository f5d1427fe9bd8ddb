/*
 * Collects a group id, the user ids to add and, for people of another company, their eids. It
 * sends them as one JSON body with no name-value parameters, and leaves userEids out when it is
 * empty.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向已有群组添加成员
 */
public class AddGroupUserRequest extends NetRequest {

    private String groupId;
    /**
     * Kept in call order; a repeated id is sent twice.
     */
    private final List<String> userIds = new ArrayList<>();
    /** the eid of each added person from another company, by person id */
    private final Map<String, String> userEids = new LinkedHashMap<>();

    @Override
    public void setup() {
        setMode(2);
        init(1, "ecLite/convers/addGroupUser.action");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("userIds", new JSONArray(userIds));
        if (!userEids.isEmpty()) {
            body.put("userEids", new JSONObject(userEids));
        }
        return body;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void addUserId(String userId) {
        userIds.add(userId);
    }

    /**
     * Putting an eid does not add the id to userIds, so addUserId is needed too; a second eid for
     * the same id replaces the first.
     */
    public void putUserEid(String userId, String eid) {
        userEids.put(userId, eid);
    }
}
