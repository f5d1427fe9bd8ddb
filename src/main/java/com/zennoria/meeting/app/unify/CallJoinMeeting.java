/*
 * Joins an existing call meeting. The base class drives the join and calls back into onResumeJoin,
 * which asks the server to pre-join the meeting id and then opens the meeting screen with the
 * returned model. The stored meeting type decides whether the base class runs its auth check. The
 * origin reported by getFromType decides what extra work happens on the not-found path. Subclasses
 * can override isJoinBlocked to stop a join after the server answers but before any screen opens.
 */
package com.zennoria.meeting.app.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.meeting.common.helper.MeetingBannerRefresher;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.join.AbsJoinMeeting;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCallback;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;

/**
 * Description： 加入通话会议（参考 {@link AbsJoinMeeting}）
 */
public class CallJoinMeeting extends AbsJoinMeeting {

    // 会议类型
    private int meetingType;

    public CallJoinMeeting(int meetingType) {
        this.meetingType = meetingType;
    }

    public CallJoinMeeting(boolean isCallType, int meetingType) {
        super(isCallType);
        this.meetingType = meetingType;
    }

    @Override
    protected boolean shouldCheckAuth() {
        // Auth is checked only for types whose model reports video content, so a type without
        // video joins with no auth check.
        return MeetingCtoModel.containVideo(meetingType);
    }

    @Override
    protected void onResumeJoin(FragmentActivity activity, final String meetingId) {
        // The loading dialog opened here stays up until the request finishes, when onFinish below
        // closes it.
        LoadingDialogHelper.getInstance().showLoading(activity, null, true, false);
        MeetingApi.preJoinMeeting(meetingId, new MeetingCallback(false, activity) {

            @Override
            public void onMeetingReady(MeetingCtoModel meeting) {
                // A blocked join stops before the screen and finishIfNeeded; the base check here never
                // blocks.
                if (CallJoinMeeting.this.isJoinBlocked(meeting)) {
                    return;
                }
                // 启动会议界面
                MeetingActivity.launchWithModel(activity, false, meeting);
                CallJoinMeeting.this.finishIfNeeded(activity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogHelper.getInstance().dismissLoading();
            }

            @Override
            public boolean shouldRetryNotFound() {
                if (CallJoinMeeting.this.getFromType() == IJoinMeeting.FromType.CALLING) {
                    // For a join started from an incoming call, the pending entry for this meeting
                    // id is resolved with the "_JoinEnd" tag before the banner is refreshed.
                    MeetingJoinManager.getInstance().resolvePending(meetingId, "_JoinEnd");
                    // 触发刷新横幅入口
                    MeetingBannerRefresher.getInstance().refresh();
                } else if (CallJoinMeeting.this.getFromType() == IJoinMeeting.FromType.BANNER) {
                    // 触发刷新横幅入口
                    MeetingBannerRefresher.getInstance().refresh();
                }
                // The retry decision stays with the base callback; this override only adds the
                // side effects above.
                return super.shouldRetryNotFound();
            }
        });
    }

    /**
     * 判断成会是否需要阻塞
     *
     * @param meeting 待加入的会议
     * @return 是否阻塞
     */
    protected boolean isJoinBlocked(MeetingCtoModel meeting) {
        return false;
    }

}
