/*
 * Shared creation flow for the call meeting types; each subclass supplies only its type number and
 * a few flags. The base creation class calls doCreate with the chosen users. doCreate drops the
 * current user, checks the invitee count for audio calls, and asks the server to pre-establish the
 * meeting. When the meeting is ready, the invitees and any related group id are stored on the
 * model and the meeting screen opens in create mode. getCreateMode maps the type to the mode value
 * the base class reads.
 */
package com.zennoria.meeting.app.unify;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl.CreateMeetingCallback;
import com.galvonex.meeting.common.helper.MeetingBannerRefresher;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCallback;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;

import java.util.List;

public abstract class UnifyCreateMeeting extends AbsCreateMeetingImpl {

    protected abstract int getMeetingType();

    @Override
    protected final int getCreateMode() {
        // Type 1 maps to mode 1, types 3 and 4 map to mode 2, and type 2 or any other value maps
        // to mode 0.
        switch (getMeetingType()) {
            case 1:
                return 1;
            case 3:
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    protected boolean canCheckBalance() {
        // Balance checks are off for every type.
        return false;
    }

    @Override
    protected boolean isUriAddMode(Uri uri) {
        // Example: a URI with no "auto", with "auto=" or with "auto=1" is add mode; "auto=0" is
        // not.
        String paramAuto = uri.getQueryParameter("auto");
        // 当auto为空或者auto=1时，为自动启动会议，否则即为只创建不自动启动
        return TextUtils.isEmpty(paramAuto) || TextUtils.equals(paramAuto, "1");
    }

    @Override
    protected void doCreate(List<String> userIds, String theme,
            boolean local, int meetingMode, String tagName,
            String orgId, String externalOrgId,
            long startTime, CreateMeetingCallback callback) {
        // Removes the current user from the caller's own list, so the count below and the stored
        // invitees leave out self.
        userIds.remove(Me.get().userId);

        // Audio communication needs exactly one other participant. For example, two invitees, or
        // none left after removing self, shows the toast and returns before any loading dialog or
        // request.
        if (MeetingCtoModel.isAudioCommunication(getMeetingType()) && userIds.size() != 1) {
            SafeToast.showShortToast(getActivity(), R2.string.meeting_toast_error_audio_communication_count);
            return;
        }

        LoadingDialogHelper.getInstance().showLoading(getActivity(), null, true, false);
        String relateGroupId = null;
        // Only type 2 sends a group id; for every other type null is sent to the server and stored
        // on the model.
        if (getMeetingType() == 2) {
            // 关联群组ID
            relateGroupId = getGroupId();
        }
        // Copied into a final local so the anonymous callback can capture it.
        final String finalRelateGroupId = relateGroupId;
        MeetingApi.preEstablishMeeting(getMeetingType(), userIds, local, finalRelateGroupId,
                new MeetingCallback(true, getActivity()) {

                    @Override
                    public void onMeetingReady(MeetingCtoModel meeting) {
                        // 保存邀请人列表
                        meeting.setInviteeUserIds(userIds);
                        // 将关联群组ID添加给会议实例
                        meeting.setRelateGroupId(finalRelateGroupId);
                        // 启动会议界面
                        MeetingActivity.launchWithModel(UnifyCreateMeeting.this.getActivity(), true, meeting);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the loading dialog opened before the request, once the request
                        // finishes.
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }

                    @Override
                    public boolean shouldRetryConflict() {
                        // 触发刷新横幅入口
                        MeetingBannerRefresher.getInstance().refresh();
                        // A conflict refreshes the banner entry, but the retry decision stays with
                        // the base callback.
                        return super.shouldRetryConflict();
                    }
                });
    }

    @Override
    public boolean isSharing() {
        // Sharing is reported as on for every type.
        return true;
    }

    @Override
    protected String getMeetingCode() {
        // The meeting code is this fixed allowance-check path, the same for every type.
        return "openapi/client/v1/livestream/api/user/checkAllowance";
    }

}
