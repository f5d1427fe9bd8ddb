/*
 * Handles "createCallMeeting" URIs. It parses the meeting type and checks the matching permission
 * through FeedbackHelper's callback provider. If the permission is present it hands the URI to a
 * MeetingTypeRule for that type; otherwise it shows a toast saying the feature is unavailable.
 */
package com.zennoria.meeting.app.unify;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.SafeToast;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.action.MeetingUriHandler;
import com.zennoria.meeting.app.R2;

/**
 * Description：创建通话会议的路由
 */
public class CreateCallMeetingRouter implements MeetingUriHandler {

    @Override
    public void start(FragmentActivity fragmentActivity, Uri uri) {
        // Uses the same fallback as the join router: a missing or non-numeric "type" means type 1.
        int meetingType = 1;
        try {
            String mTypeStr = uri.getQueryParameter("type");
            if (mTypeStr != null) {
                meetingType = Integer.parseInt(mTypeStr);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // 校验是否有通话或会议权限
        if (meetingType == 4) {
            // Type 4 needs audio permission. Every other type, including the default 1, needs
            // video permission and shows the meeting toast when it is missing.
            if (FeedbackHelper.getInstance().getCallbackProvider().isAudioEnabled()) {
                new MeetingTypeRule(meetingType).createFromUri(fragmentActivity, uri);
            } else {
                // show not support toast
                SafeToast.showShortToast(fragmentActivity, R2.string.meeting_upm_no_call);
            }
        } else {
            if (FeedbackHelper.getInstance().getCallbackProvider().isVideoEnabled()) {
                new MeetingTypeRule(meetingType).createFromUri(fragmentActivity, uri);
            } else {
                // show not support toast
                SafeToast.showShortToast(fragmentActivity, R2.string.meeting_upm_no_meeting);
            }
        }
    }

    @Override
    public boolean isSupported(String routeAction) {
        return TextUtils.equals("createCallMeeting", routeAction);
    }

}
