package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * A reply whose "data" is one group, read as GroupListResponse reads each group of its list.
 */
public class GroupResponse extends InviteResult {

    protected Group group;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        group = GroupListResponse.parseGroup(json.getJSONObject("data"));
    }

    public Group getGroup() {
        return group;
    }
}
