/*
 * Joins an existing audio meeting by room id in two network steps: it fetches the channel info
 * and, if the meeting has not ended, sends a join request and opens the voice activity with the
 * returned group. An ended meeting opens the end screen instead. A blocking loading dialog is
 * shown before the first request, and each exit path dismisses it: fetch failure, the ended
 * branch, and the join callback's onFinish.
 */
package com.galvonex.meeting.audio.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.baceui.end.AudioEndActivity;
import com.galvonex.meeting.audio.request.AudioGroupCallback;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.join.AbsJoinMeeting;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;

public class AudioJoinMeetingImpl extends AbsJoinMeeting {

    public AudioJoinMeetingImpl() {
    }

    public AudioJoinMeetingImpl(boolean shouldCheckAuth) {
        super(shouldCheckAuth);
    }

    @Override
    protected boolean shouldCheckAuth() {
        return false;
    }

    @Override
    protected void onResumeJoin(FragmentActivity activity, String roomId) {
        LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(activity, ResourceUtils.getStringWithResIds(VoiceMeetingResources.Strings.meeting_request_format_loading, VoiceMeetingResources.Strings.meeting_join, VoiceMeetingResources.Strings.meeting_audio), true, false);
        // The loading dialog stays up after a successful fetch when the meeting is still running,
        // because the join request follows and closes it in its own onFinish.
        AudioMeetingApi.getChannelInfo(roomId, new ToastResponseCallback<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup xVoiceGroup) {
                super.onSuccess(xVoiceGroup);
                if (xVoiceGroup.isEnd()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    AudioEndActivity.start(activity, xVoiceGroup);
                } else {
                    AudioMeetingApi.joinMeeting(roomId, new AudioGroupCallback() {
                        @Override
                        protected void onGroupSuccess(XVoiceGroup xVoiceGroup) {
                            super.onGroupSuccess(xVoiceGroup);
                            // The voice activity is started before finishIfNeeded, so the new
                            // screen is launched from the calling activity before that activity
                            // may be finished.
                            AgoraVoiceActivity.start(activity, xVoiceGroup);
                            finishIfNeeded(activity);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The dialog is closed here rather than in onGroupSuccess, so closing
                            // it does not depend on the join having succeeded.
                            LoadingDialogHelper.getInstance().dismissLoading();
                        }
                    });
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                super.onFail(exception);
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });
    }
}
