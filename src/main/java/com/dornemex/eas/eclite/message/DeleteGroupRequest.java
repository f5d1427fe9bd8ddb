/*
 * Sends one group id as the only name-value parameter to the delete-conversation action.
 * setGroupId must run before getParams is called, since getParams reads the field at that point.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * 删除会话（群组）
 */
public class DeleteGroupRequest extends NetRequest {

    private String groupId;

    @Override
    public void setup() {
        init(1, "ecLite/convers/deleteGroup.action");
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId).toArray();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
