/*
 * Drives a one-to-one call through its network requests and the shared state held by
 * VideoCallHelper, CallAudioController and CallNotificationUtil. For an outgoing call,
 * startVideoCall (or pullUserDetailForInvite, which first loads the callee) goes through the
 * flow-tip check, calls MeetingApi.preEstablish, stores the returned model in VideoCallHelper and
 * opens SingleChatActivity. For an incoming call, requestRoomStatus either handles a push for the
 * current room or fetches the room and loads its creator; preJoinRoom then opens the call screen
 * in the foreground or posts a notification in the background. The remaining methods forward
 * establish, join, reject and destroy requests to MeetingApi and update the shared state.
 */
package com.oppo.video.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.call.res.R;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.oppo.video.callfloat.FloatBallHelper;
import com.oppo.video.entity.CallRoomBrief;
import com.oppo.video.livecall.ForegroundWatcher;
import com.oppo.video.meeting.MeetingApi;
import com.oppo.video.meeting.MeetingModelRequest;
import com.oppo.video.ui.SingleChatActivity;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.foreground.ForegroundChecker;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AppForegroundMonitor;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoCallHelper2 {
    private static VideoCallHelper2 instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static VideoCallHelper2 getInstance() {
        if (instance == null) {
            instance = new VideoCallHelper2();
        }
        return instance;
    }

    /**
     * 请求会议室状态
     */
    public void requestRoomStatus(String roomId, boolean isPush, String msgType) {
        // The push branch reacts only when a current meeting model exists; with none, a push does
        // nothing.
        MeetingCtoModel currentMeeting = VideoCallHelper.getInstance().getMeetingModel();
        // A push is handled only when this user did not create the meeting, the pushed room is the
        // current one, and the helper is not waiting to join; every other case just logs.
        if (isPush) {
            if (currentMeeting != null) {
                if (currentMeeting.isCreator()) {
                    Logger2.debug("VideoCallCheckHelp#requestRoomStatus is creator");
                } else if (!roomId.equals(currentMeeting.getRoomId())) {//如果不是同一个会议取消就不要走流程了
                    Logger2.debug("VideoCallCheckHelp#requestRoomStatus room id some");
                } else if (VideoCallHelper.getInstance().isWaitingForJoin()) {
                    Logger2.debug("VideoCallCheckHelp#requestRoomStatus isAccept");
                } else {
                    handleJoinStatus(msgType, roomId);
                }
            }
        } else {
            // When this is not a push, the room is fetched from the server and the reply decides
            // whether to ring.
            MeetingApi.fetchRoomStatus(roomId, new ToastResponseCallback<CallRoomBrief>(true) {
                @Override
                protected void onSuccess(CallRoomBrief callRoomBrief) {
                    super.onSuccess(callRoomBrief);
                    if (callRoomBrief != null) {
                        // cancelRoom stores a rejected room's id as the meeting id, so a room the
                        // user already turned down is not offered again.
                        if (TextUtils.equals(VideoCallHelper.getInstance().getMeetingId(), callRoomBrief.getId())) {
                            return;
                        }
                        // The cast requires the current activity to be a FragmentActivity. The
                        // creator's id and the room id then go through the person lookup and busy
                        // check in pullUserDetailForCall.
                        VideoCallHelper2.this.pullUserDetailForCall((FragmentActivity) AppContext.getCurrentActivity(), callRoomBrief.getCreatorUserId(), callRoomBrief.getId());
                    } else {
                        //拉取会议室晚间失败的处理
                        FragmentActivity activity = (FragmentActivity) AppContext.getCurrentActivity();
                        // With no room data, ringing state for this room is cleared only when the
                        // call screen is the current activity.
                        if (activity instanceof SingleChatActivity) {
                            CallNotificationUtil.removeCallNotification(roomId);
                            CallAudioController.getInstance().removeCalling();
                        }
                    }
                }
            });
        }
    }

    //接收到通知来的时候 区分 挂断，其他人加入
    private void handleJoinStatus(String msgType, String roomId) {
        // Only the "join" message type acts. It clears the notification and ring, hides the float
        // ball, drops the call listeners, releases the call helper, then frees audio resources and
        // stops the call timer.
        if ("join".equals(msgType)) {
            CallNotificationUtil.removeCallNotification(roomId);
            CallAudioController.getInstance().removeCalling();
            FloatBallHelper.getInstance().dismiss();
            VideoCallHelper.getInstance().clearCallEventListener();
            VideoCallHelper.getInstance().release();
            CallAudioController.getInstance().releaseResource();
            CallAudioController.getInstance().cancelCallTimer();
            Logger2.debug("VideoCallCheckHelp#requestRoomStatus is muteRing");
        }
    }


    public void pullUserDetailForCall(FragmentActivity activity, String wUserId, String roomId) {
        // Rings only when no call is in progress and the room's creator is not the current user,
        // so a user's own room does not ring back to them.
        if (VideoCallHelper.getInstance().canStartCall() && !Me.get().isCurrentMe(wUserId)) {
            FeedbackHelper.getInstance().getPersonProvider().loadPerson(wUserId,
                    detail -> callUserIfIdle(activity, roomId, detail));
        }
    }

    private void callUserIfIdle(FragmentActivity activity,String roomId, PersonDetail detail) {
        // The busy check is repeated because loadPerson returns later, and another call may have
        // started in the meantime.
        if (VideoCallHelper.getInstance().canStartCall()) {
            preJoinRoom(activity,roomId,detail);
        }
    }

    public void pullUserDetailForInvite(FragmentActivity activity,String roomId, String wUserId) {
        // No busy check is made here; startVideoCall makes its own before it sends anything.
        FeedbackHelper.getInstance().getPersonProvider().loadPerson(wUserId,
                detail -> startCallFromDetail(activity,roomId, detail));
    }

    private void startCallFromDetail(FragmentActivity activity,String roomId, PersonDetail detail) {
        int callType = 4;
        startVideoCall(activity,roomId, detail, callType);
    }

    public void startVideoCall(FragmentActivity activity,String roomId, PersonDetail personDetail, int callType) {
        Logger2.debug("oppo_chat","startVideoCall zoom:"+MeetingJoinManager.getInstance().canStartNewMeeting()
        +",oppo call isOver:"+VideoCallHelper.getInstance().isCallSessionIdEmpty());
        // The call is treated as busy when the meeting manager refuses a new meeting or a call
        // session id is already set. In that case only a toast is shown.
        if (!MeetingJoinManager.getInstance().canStartNewMeeting() || !VideoCallHelper.getInstance().isCallSessionIdEmpty()) {
            SafeToast.showShortToast(activity, R.string.oppo_call_common_toast_ing);
            return;
        }

        // isMeeting false selects the audio wording and isDirect false allows the dialog on mobile
        // data. The onStop below is empty, so cancelling simply abandons the call.
        FlowTipHelper.getInstance().showFlowTipDialog(activity, false, new FlowTipHelper.FlowTipListener() {
            @Override
            public void onResume() {
                List<String> wuserIds = new ArrayList<>();
                Logger2.debug("startVideoCall#personDetail:" + personDetail.name);
                wuserIds.add(personDetail.wbUserId);
                // The loading dialog opened here is dismissed in onSuccess and again in onFinish,
                // so it also closes when the request fails.
                LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(activity, null, true, false);
                MeetingApi.preEstablish(callType, wuserIds, false, roomId, new MeetingModelRequest() {
                    @Override
                    protected void onSuccess(MeetingCtoModel meetingCtoModel) {
                        super.onSuccess(meetingCtoModel);
                        // init runs before the setters, so the person and model are stored on the
                        // freshly initialised helper before the call screen reads them.
                        VideoCallHelper.getInstance().init();
                        VideoCallHelper.getInstance().setPersonDetail(personDetail);
                        VideoCallHelper.getInstance().setMeetingModel(meetingCtoModel);
                        LoadingDialogHelper.getInstance().dismissLoading();
                        Intent intent = new Intent(activity, SingleChatActivity.class);
                        // SINGLE_TOP reuses a SingleChatActivity already at the top of the task
                        // instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("org.oppo.ortc.CALL", meetingCtoModel);
                        activity.startActivity(intent);
                        Logger2.debug("startActivity#1111");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogHelper.getInstance().dismissLoading();
                    }
                });
            }

            @Override
            public void onStop() {

            }
        }, false);
    }

    /**
     * 呼叫建立room操作
     */
    public void establishRoom( String roomId) { //会话建立请求
        // On success the room becomes the call session id, which startVideoCall then treats as
        // busy. A failure only logs and leaves the session id unchanged.
        MeetingApi.establish(roomId, true, new Response.ResponseCallback<JoinCtoModel>() {
            @Override
            protected void onSuccess(JoinCtoModel joinCtoModel) {
                VideoCallHelper.getInstance().setCallSessionId(roomId);
                VideoCallHelper.getInstance().start();
                Logger2.debug("VideoCallCheckHelp#establish onSuccess");
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger2.debug("VideoCallCheckHelp#establish onFail");
            }
        });
    }

    public void preJoinRoom(FragmentActivity activity,String roomId, PersonDetail personDetail){
        // isDirect is true here, so FlowTipHelper calls onResume immediately and no data-usage
        // dialog appears for an incoming call.
        FlowTipHelper.getInstance().showFlowTipDialog(activity, false, new FlowTipHelper.FlowTipListener() {

            @Override
            public void onResume() {
                MeetingApi.preJoin(roomId, new Response.ResponseCallback<MeetingCtoModel>() {
                    @Override
                    protected void onSuccess(MeetingCtoModel meetingCtoModel) {
                        Logger2.debug("activity_destroy#333#roomId:"+VideoCallHelper.getInstance().getMeetingId());
                        // A room whose id equals the stored meeting id was already rejected
                        // through cancelRoom, so it is only logged.
                        if (TextUtils.equals(VideoCallHelper.getInstance().getMeetingId(),meetingCtoModel.getRoomId())) {
                            Logger2.debug("preJoinRoom#RejectId:" +VideoCallHelper.getInstance().getMeetingId());
                        } else {
                            Logger2.debug("activity_destroy#444#roomId:"+VideoCallHelper.getInstance().getMeetingId());
                            VideoCallHelper.getInstance().init();
                            VideoCallHelper.getInstance().setCallSessionId(roomId);
                            VideoCallHelper.getInstance().setPersonDetail(personDetail);
                            VideoCallHelper.getInstance().setMeetingModel(meetingCtoModel);
                            LoadingDialogHelper.getInstance().dismissLoading();
                            // The intent is started from the application context, which is why
                            // FLAG_ACTIVITY_NEW_TASK is set.
                            Intent intent = new Intent(AppContext.getApplication(), SingleChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("org.oppo.ortc.CALL", meetingCtoModel);
                            Logger2.debug("1111111activity:" + ForegroundChecker.isForeground());
                            Logger2.debug("activity_destroy#555#roomId:"+VideoCallHelper.getInstance().getMeetingId());
                            // In the foreground the call screen opens directly. In the background
                            // the same intent, marked with the USERS extra, is attached to a call
                            // notification instead.
                            if (ForegroundChecker.isForeground()) {
                                AppContext.getApplication().startActivity(intent);
                            } else {
                                intent.putExtra("org.oppo.ortc.USERS", true);
                                CallNotificationUtil.showCallNotification(roomId, meetingCtoModel.getMeetingName(), personDetail.name, intent);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // A failed pre-join only logs: no notification is posted and the stored
                        // call state is left unchanged.
                        Logger2.debug("VideoCallCheckHelp#preJoin onFail");
                    }
                });
            }

            @Override
            public void onStop() {

            }
        },
                true);
    }
    //接听操作
    public void joinRoom(String roomId, Response.ResponseCallback callback){
        Logger2.debug("VideoCallCheckHelp#joinRoom:"+roomId);
        // The join request is sent and the helper is started without waiting for the reply; the
        // caller's callback receives the result.
        MeetingApi.join(roomId, true, callback);
        VideoCallHelper.getInstance().start();
        CallNotificationUtil.removeCallNotification(roomId);
    }
    //拒接操作
    public void cancelRoom(String roomId){
        MeetingApi.rejectCall(roomId,new ToastResponseCallback<>(true));
        // Recording the rejected room as the meeting id makes later status fetches and pre-joins
        // for this room stop early.
        VideoCallHelper.getInstance().setMeetingId(roomId);
    }
    public void notifyRoomInvite(String roomId, String inviteIds){
        // Forwards the room id and invite ids to MeetingApi.destroyRoom.
        MeetingApi.destroyRoom(roomId, inviteIds, new ToastResponseCallback<>(true));
    }

    public void registerCallListener() {
        // Each call creates and registers a new ForegroundWatcher.
        AppForegroundMonitor.getInstance().register(new ForegroundWatcher());
    }
}
