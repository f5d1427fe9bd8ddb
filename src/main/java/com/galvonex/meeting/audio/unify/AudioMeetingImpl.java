/*
 * Creates a new audio meeting for the shared create flow. doCreate shows a loading dialog and
 * sends the invitees, title, record flag and type to the server. On success it opens the voice
 * activity with the returned group, refreshes the meeting banners and reports completion to the
 * caller's callback. The dialog is dismissed in the request's onFinish.
 */
package com.galvonex.meeting.audio.unify;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.AudioGroupCallback;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.helper.MeetingBannerRefresher;

import java.util.List;

public class AudioMeetingImpl extends AbsCreateMeetingImpl {

    @Override
    public boolean isSharing() {
        return true;
    }

    @Override
    protected int getCreateMode() {
        return 2;
    }

    @Override
    protected boolean isUriAddMode(Uri uri) {
        // Add mode holds only when the auto query parameter is exactly "1"; a missing parameter
        // gives null, which TextUtils.equals treats as unequal, so the result is false.
        return TextUtils.equals(uri.getQueryParameter("auto"), "1");
    }

    @Override
    protected void doCreate(List<String> userIds, String title, boolean record, int type, String dsId, String dsTag, String dsMsg, long delayTime, CreateMeetingCallback callback) {
        LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(getActivity(), ResourceUtils.getStringWithResIds(VoiceMeetingResources.Strings.meeting_request_format_loading, VoiceMeetingResources.Strings.meeting_create, VoiceMeetingResources.Strings.meeting_audio), true, false);
        AudioMeetingApi.createMeeting(userIds, title, record, type, new AudioGroupCallback() {
            @Override
            protected void onGroupSuccess(XVoiceGroup group) {
                super.onGroupSuccess(group);
                // The outer instance is named explicitly because this runs inside the anonymous
                // callback, and the activity must come from the create impl.
                AgoraVoiceActivity.start(AudioMeetingImpl.this.getActivity(), group);
                MeetingBannerRefresher.getInstance().refresh();
                // onCreateFinish is reached only on success; on any other outcome the caller's
                // callback is not notified here and only the dialog is dismissed.
                callback.onCreateFinish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });
    }

    @Override
    protected String getMeetingCode() {
        return "openapi/client/v1/meeting/api/mobile/v2/checkAllowance.json";
    }

    @Override
    protected boolean isResumeRequired() {
        return false;
    }
}
