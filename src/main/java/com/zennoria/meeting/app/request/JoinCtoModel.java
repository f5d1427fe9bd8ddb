package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * 入会返回参数: the meeting's state, and whether the meeting was linked to its related group.
 */
public class JoinCtoModel implements IProguardKeeper {
    private boolean related;
    private MeetingStateBean meetingState;

    public boolean isRelated() {
        return related;
    }

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }
}
