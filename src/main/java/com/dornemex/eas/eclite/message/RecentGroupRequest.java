/*
 * Sends one group id as the only form param of the recent-group call; setGroupId has to run before
 * getParams reads the field.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * 将群组记为最近会话
 */
public class RecentGroupRequest extends NetRequest {

    private String groupId;

    @Override
    public void setup() {
        init(1, "ecLite/convers/recentGroup.action");
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId).toArray();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
