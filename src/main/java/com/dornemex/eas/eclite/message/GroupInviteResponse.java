package com.dornemex.eas.eclite.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The group that GroupInviteRequest made. The callers add the users they invited, so a group
 * that comes back without its participant ids still lists them.
 */
public class GroupInviteResponse extends GroupResponse {

    private final List<String> userIds = new ArrayList<>();

    public void addUserId(String userId) {
        userIds.add(userId);
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        super.decodeBody(json);
        if (group != null && group.paticipantIds.isEmpty()) {
            group.paticipantIds.addAll(userIds);
        }
    }
}
