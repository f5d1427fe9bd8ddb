/*
 * Handles meeting URIs whose path is "joinvoicemeeting" or "voiceMeeting". It reads the channelId
 * query parameter and joins that audio meeting, marking the join as coming from a message.
 */
package com.galvonex.meeting.audio.handler;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.audio.unify.AudioJoinMeetingImpl;
import com.galvonex.meeting.common.action.MeetingUriHandler;
import com.galvonex.meeting.common.join.IJoinMeeting;

public class AudioJoinHandler implements MeetingUriHandler {

    @Override
    public boolean isSupported(String path) {
        return TextUtils.equals(path, "joinvoicemeeting") || TextUtils.equals(path, "voiceMeeting");
    }

    @Override
    public void start(FragmentActivity ctx, Uri uri) {
        // When the parameter is missing, getQueryParameter returns null, and that null is what
        // joinMeeting receives.
        String channelId = uri.getQueryParameter("channelId");
        new AudioJoinMeetingImpl().joinMeeting(ctx, channelId, IJoinMeeting.FromType.MSG);
    }
}
