/*
 * Creation settings for meeting type 2: resume is required, auto add is on, and doCreate links the
 * meeting to the current group.
 */
package com.zennoria.meeting.app.unify;

public class CreateMeetingTypeTwo extends UnifyCreateMeeting {

    @Override
    protected int getMeetingType() {
        return 2;
    }

    @Override
    protected boolean isResumeRequired() {
        return true;
    }

    @Override
    protected boolean isAutoAdd() {
        return true;
    }

}
