package com.galvonex.meeting.common.task;

import org.json.JSONObject;

/**
 * Takes the meeting pushes of one kind: system messages by their type, notification pushes by
 * their mode.
 */
public interface PushHandler {

    boolean canHandleMessage(String type);

    void dispatch(JSONObject data, long time);

    boolean canHandleMode(int mode);

    void handleAction(String roomId, boolean muteRing);
}
