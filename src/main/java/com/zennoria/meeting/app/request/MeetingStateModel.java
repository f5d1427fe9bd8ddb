package com.zennoria.meeting.app.request;

import java.io.Serializable;

/**
 * Base of the room state answers that the meeting server sends.
 */
public class MeetingStateModel implements Serializable {
    private MeetingStateBean meetingState;

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }
}
