/*
 * Asks for one group's details by sending its id as the single name-value parameter. setup picks
 * the action path, and setGroupId must run before getParams reads the field.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * 获取单个群组信息
 */
public class GroupInfoRequest extends NetRequest {

    private String groupId;

    @Override
    public void setup() {
        init(1, "ecLite/convers/groupInfo.action");
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId).toArray();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
