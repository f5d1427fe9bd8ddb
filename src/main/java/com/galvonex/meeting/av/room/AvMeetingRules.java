package com.galvonex.meeting.av.room;

import com.galvonex.meeting.common.push.AbsMeetingPushHandler;

import org.json.JSONObject;

public abstract class AvMeetingRules extends AbsMeetingPushHandler {
    @Override
    protected boolean isValidType(int type) {
        // Type 1 is not accepted here but is accepted by isValidMessage.
        return type == 2 || type == 3 || type == 0;
    }

    @Override
    protected String getRoomIdKey() {
        // Push payloads carry the room id under this key.
        return "yzjRoomId";
    }

    @Override
    protected boolean isValidMessage(int type, JSONObject data) {
        return type == 2 || type == 1 || type == 3 || type == 0;
    }
}
