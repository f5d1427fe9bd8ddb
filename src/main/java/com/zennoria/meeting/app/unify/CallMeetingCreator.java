package com.zennoria.meeting.app.unify;

/**
 * Creates a meeting of the type a route names; like the fixed-type creators, types 1 and 2
 * (video) need resume and types 3 and 4 do not.
 */
public class CallMeetingCreator extends UnifyCreateMeeting {

    private final int meetingType;

    public CallMeetingCreator(int meetingType) {
        this.meetingType = meetingType;
    }

    @Override
    protected int getMeetingType() {
        return meetingType;
    }

    @Override
    protected boolean isResumeRequired() {
        return meetingType == 1 || meetingType == 2;
    }

}
