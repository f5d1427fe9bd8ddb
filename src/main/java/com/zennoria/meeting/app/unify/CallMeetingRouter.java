/*
 * Handles "callMeeting" URIs. It reads the meeting type and id from the query and joins that
 * meeting through CallJoinMeeting, reporting the join as coming from a message.
 */
package com.zennoria.meeting.app.unify;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.action.MeetingUriHandler;
import com.galvonex.meeting.common.join.IJoinMeeting;

/**
 * Description：加入通话会议的路由
 */
public class CallMeetingRouter implements MeetingUriHandler {

    @Override
    public void start(FragmentActivity activity, Uri uri) {
        // The type defaults to 1 when "type" is absent or is not an integer. For example,
        // "type=abc" prints the parse error and still joins as type 1.
        int meetingType = 1;
        try {
            String mTypeStr = uri.getQueryParameter("type");
            if (mTypeStr != null) {
                meetingType = Integer.parseInt(mTypeStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A missing "id" is passed on to joinMeeting as null.
        String meetingId = uri.getQueryParameter("id");
        new CallJoinMeeting(meetingType).joinMeeting(activity, meetingId, IJoinMeeting.FromType.MSG);
    }

    @Override
    public boolean isSupported(String routeAction) {
        return TextUtils.equals("callMeeting", routeAction);
    }

}
