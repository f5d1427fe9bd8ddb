/*
 * Handles the voice-meeting action when it arrives with a JSON payload, passing the activity and
 * JSON to the audio-meeting creator from the call manager.
 */
package com.galvonex.meeting.call.handler;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.common.action.MeetingJsonHandler;

import org.json.JSONObject;

public class GroupCallHandler implements MeetingJsonHandler {
    @Override
    public boolean isSupported(String actionValue) {
        // TextUtils.equals is null-safe, so a null action value simply yields false.
        return TextUtils.equals("createvoicemeeting", actionValue);
    }

    @Override
    public void start(FragmentActivity activity, JSONObject jsonObject) {
        MeetingCallManager.getInstance()
                .createAudioMeeting()
                .createFromJsonData(activity, jsonObject);
    }
}
