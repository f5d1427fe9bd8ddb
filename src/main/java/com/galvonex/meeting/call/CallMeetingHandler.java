/*
 * Routes the "callmeetingapp" action to the meeting-type picker. isSupported matches that exact,
 * case-sensitive string, and start shows CallDialogFragment for the given group and user, ignoring
 * the message, JSON, meeting, time and admin arguments.
 */
package com.galvonex.meeting.call;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.common.action.MeetingActionHandler;

public class CallMeetingHandler implements MeetingActionHandler {
    @Override
    public boolean isSupported(String action) {
        return TextUtils.equals("callmeetingapp", action);
    }

    @Override
    public void start(FragmentActivity activity, Group group, String userId, String msgId,
                     String parseJson, String meetingId, long createTime, boolean isGroupAdmin) {
        CallDialogFragment.newInstance(group, userId)
                .show(activity.getSupportFragmentManager(), CallDialogFragment.TAG);
    }
}
