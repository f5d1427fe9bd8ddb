/*
 * Creation settings for meeting type 4; isResumeRequired returns false.
 */
package com.zennoria.meeting.app.unify;

public class CreateMeetingTypeFour extends UnifyCreateMeeting {

    @Override
    protected int getMeetingType() {
        return 4;
    }

    @Override
    protected boolean isResumeRequired() {
        return false;
    }

}
