/*
 * Sends one group id as the only form param of the mark-group-read call; setGroupId has to run
 * before getParams reads the field.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * 将群组内的消息标为已读
 */
public class MarkGroupReadRequest extends NetRequest {

    private String groupId;

    @Override
    public void setup() {
        init(1, "ecLite/convers/markGroupRead.action");
    }

    @Override
    public NameValuePair[] getParams() {
        return NameValuePair.of("groupId", groupId).toArray();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
