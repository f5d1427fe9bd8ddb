/*
 * Starts an audio meeting for a chat group when the action value is "voicemeetingapp".
 */
package com.galvonex.meeting.call.handler;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.action.MeetingActionHandler;

public class ScheduledCallHandler implements MeetingActionHandler {

    @Override
    public boolean isSupported(String actionValue) {
        return TextUtils.equals("voicemeetingapp", actionValue);
    }

    @Override
    public void start(FragmentActivity activity, Group group, String title, String topic, String endTime, String remindSet, long repeat, boolean isPersonOnly) {
        // Only the group and title are forwarded; the remaining scheduling arguments go no further
        // than this point.
        MeetingCallManager.getInstance().createAudioMeeting().startWithGroup(activity, group, title);
    }
}
