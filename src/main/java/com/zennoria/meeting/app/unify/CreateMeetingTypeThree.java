/*
 * Creation settings for meeting type 3; isResumeRequired returns false.
 */
package com.zennoria.meeting.app.unify;

public class CreateMeetingTypeThree extends UnifyCreateMeeting {

    @Override
    protected int getMeetingType() {
        return 3;
    }

    @Override
    protected boolean isResumeRequired() {
        return false;
    }

}
