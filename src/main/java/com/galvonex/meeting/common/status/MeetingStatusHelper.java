package com.galvonex.meeting.common.status;

import com.galvonex.meeting.common.signal.AbsMeetingSignalHandler;

/**
 * The state of a meeting room as the server reports it.
 */
public class MeetingStatusHelper {

    public interface RoomStatus extends AbsMeetingSignalHandler.RoomInfo {
        /** 1 while the meeting is on. */
        int getStatus();

        String getCreatorUserId();

        int getMeetingType();
    }
}
