/*
 * Starts a live meeting for a chat group when the action value is "liveapp".
 */
package com.galvonex.meeting.call.handler;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.action.MeetingActionHandler;

public class LiveAppCallHandler implements MeetingActionHandler {

    @Override
    public boolean isSupported(String actionValue) {
        return TextUtils.equals("liveapp", actionValue);
    }

    @Override
    public void start(FragmentActivity activity, Group group, String title, String topic, String endTime, String remindSet, long repeat, boolean isPersonOnly) {
        // Only the group and title reach the creator; topic, end time, reminder, repeat and the
        // person-only flag are accepted for the interface but not used here.
        MeetingCallManager.getInstance().createLiveMeeting().startWithGroup(activity, group, title);
    }
}
