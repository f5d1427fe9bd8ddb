package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * 重新入会返回参数: the meeting's state, and whether the user's mike could not be taken back.
 */
public class ReJoinCtoModel implements IProguardKeeper {
    private boolean conMikeError;
    private MeetingStateBean meetingState;

    public boolean isConMikeError() {
        return conMikeError;
    }

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }
}
