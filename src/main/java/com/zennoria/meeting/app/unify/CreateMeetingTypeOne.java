/*
 * Creation settings for meeting type 1; isResumeRequired returns true.
 */
package com.zennoria.meeting.app.unify;

public class CreateMeetingTypeOne extends UnifyCreateMeeting {

    @Override
    protected int getMeetingType() {
        return 1;
    }

    @Override
    protected boolean isResumeRequired() {
        return true;
    }

}
