/*
 * A lazily created singleton that wires the call feature into shared meeting infrastructure. On
 * first use it registers a signal handler and two URI routers with FeedbackHelper, and it sets the
 * SDK's in-meeting notification. It also keeps the id of the last rejected room: setRoomId writes
 * it and checkActiveCall reads it, so a call the user already declined is not dispatched again.
 * checkActiveCall asks the server for an undecided call and hands any audio communication call to
 * a new CallSignalHandler, as if the signal had arrived.
 */
package com.zennoria.meeting.app.unify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvonex.config.DisabledFeatures;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.RoomStatusModel;
import com.zennoria.meeting.app.ui.MeetingActivity;

import us.zoom.sdk.CustomizedNotificationData;
import us.zoom.sdk.InMeetingNotificationHandle;

/**
 * Description：视频语音通话 Manager 类
 */
public class CallMeetingManager {

    private String roomId;

    private CallMeetingManager() {
        // Registration happens in the constructor, so it runs only when getInstance creates the
        // instance.
        FeedbackHelper.getInstance().addRoomListener(new CallSignalHandler())
                .addUriHandler(new CallMeetingRouter()).addUriHandler(new CreateCallMeetingRouter());
        // Sets the text and icon resources for the ongoing-meeting notification that the SDK
        // shows.
        CustomizedNotificationData notificationData = new CustomizedNotificationData();
        notificationData.setContentTitleId(R2.string.meeting_zoom_lib_notification_title);
        notificationData.setContentTextId(R2.string.meeting_zoom_lib_notification_text);
        notificationData.setSmallIconId(R2.drawable.notify_small_icon);
        notificationData.setLargeIconId(R2.drawable.notif_large_icon);
        notificationData.setSmallIconForLorLaterId(R2.drawable.notify_small_icon);
        com.galvonex.meeting.zoom.ZoomLibCommonHelper.INSTANCE.setCustomizedNotificationData(
                notificationData,
                new InMeetingNotificationHandle() {
                    // 点击回到会议中通知栏
                    @Override
                    public boolean handleReturnToConfNotify(Context context, Intent intent) {
                        // Tapping the notification reopens MeetingActivity to resume the meeting
                        // rather than create one.
                        intent.setClass(context, MeetingActivity.class);
                        intent.putExtra("Create", false);
                        intent.putExtra("Resume", true);
                        if (!(context instanceof Activity)) {
                            // Android needs the new-task flag to start an activity from a context
                            // that is not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        // Returning true reports the tap as handled here.
                        return true;
                    }
                });
    }

    public static CallMeetingManager getInstance() {
        if (instance == null) {
            instance = new CallMeetingManager();
        }
        return instance;
    }

    private static CallMeetingManager instance;

    /**
     * Initializes the SDK manager and returns this, so the call can be chained after getInstance.
     */
    public CallMeetingManager init2(Context context) {
        com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager.getInstance().init(context);
        return this;
    }

    public boolean shouldShowNotice() {
        // Notices are shown unless "liveMeetingNotice" is in the disabled feature set.
        return !DisabledFeatures.INSTANCE.contains("liveMeetingNotice");
    }

    /**
     * 记录已拒绝通话的 roomId，检查未决策通话时跳过该房间
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 检查服务端【未决策】视频语音通话
     */
    public void checkActiveCall() {
        MeetingApi.getCallRoomStatus(new ToastResponseCallback<RoomStatusModel>(true) {
            @Override
            protected void onSuccess(RoomStatusModel data) {
                super.onSuccess(data);
                if (data != null && MeetingCtoModel.isAudioCommunication(data.getMeetingType())) {
                    // Example: after room "r1" is rejected, a status reply for "r1" returns here
                    // and a reply for "r2" is dispatched. If no room was rejected, a reply with a
                    // null id also returns here.
                    if (TextUtils.equals(roomId, data.getId())) {
                        // 该通话已被拒绝
                        return;
                    }
                    // The status reply itself is passed along as room data, together with the
                    // phone title resource.
                    new CallSignalHandler().dispatchCall(data.getId(), data.getCreatorUserId(),
                            R2.string.meeting_title_phone, data);
                }
            }
        });
    }

}
