/*
 * Fixes the push-handling rules for AV meetings: the caller key is yzjRoomId, types 0, 2 and 3
 * count as call-start events, and types 0 to 3 are notifiable whatever the data.
 */
package com.galvonex.meeting.av.room;

import com.galvonex.meeting.common.task.AbsMeetingPushHandler;

import org.json.JSONObject;

public abstract class AvMeetingRules extends AbsMeetingPushHandler {
    @Override
    protected boolean isCallStartEvent(int type) {
        // Type 1 is not accepted here but is accepted by isNotifiableEvent.
        return type == 2 || type == 3 || type == 0;
    }

    @Override
    protected String getCallerKey() {
        return "yzjRoomId";
    }

    @Override
    protected boolean isNotifiableEvent(int type, JSONObject data) {
        return type == 2 || type == 1 || type == 3 || type == 0;
    }
}
