/*
 * Routes URIs whose host is "live" to the live join flow. The room id comes from the yzjRoomId
 * query parameter, and the join is marked as coming from a message.
 */
package com.galvonex.meeting.live.provider;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.action.MeetingUriHandler;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.live.unify.LiveJoinMeeting;

import android.text.TextUtils;

public class LiveUriHandler implements MeetingUriHandler {

    @Override
    public boolean isSupported(String host) {
        return TextUtils.equals(host, "live");
    }

    @Override
    public void start(FragmentActivity activity, Uri uri) {
        // A missing yzjRoomId parameter passes null as the room id.
        new LiveJoinMeeting()
                .joinMeeting(activity, uri.getQueryParameter("yzjRoomId"), IJoinMeeting.FromType.MSG);
    }
}
