/*
 * Presenter for the voice meeting screen. It owns an AgoraModel with itself as listener and
 * forwards each model callback, one to one, to a ViewCallback. User actions either go to the model
 * or call AudioMeetingApi for file sharing, invitations, joining, quitting and ending the meeting.
 * The view must call init() after construction and release() when done, matching AgoraModel's
 * init/unInit pair, which registers and unregisters the EventBus subscription.
 */
package com.galvonex.meeting.audio.model;

import com.galvonex.meeting.audio.model.MemberInfo;
import com.galvonex.meeting.audio.model2.MediaEvent;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.request.AudioGroupCallback;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.InviteeIdsModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * 语音会议通话逻辑处理
 */
public class MeetingPresenter implements AgoraModel.MeetingEventListener {
    private ViewCallback view;

    private AgoraModel agoraModel;
    private PersonLoader personLoader;

    public MeetingPresenter(XVoiceGroup voiceGroup, ViewCallback viewCallback) {
        // The model receives this presenter as listener during construction, but its constructor
        // makes no callback. Callbacks begin only after init() subscribes and syncs, by which
        // point view is set.
        agoraModel = new AgoraModel(voiceGroup,this);
        personLoader = new PersonLoader();
        this.view = viewCallback;
    }

    protected ViewCallback getView() {
        return view;
    }

    protected AgoraModel getAgoraModel() {
        return agoraModel;
    }

    public interface ViewCallback {
        void setMuteState(boolean muted, boolean shouldBroadcast);

        void setHandUpState(boolean handUp);

        void setHostState(boolean state);

        void notifyJoinStatus(AgoraModel.JoinStatus joinSuccess);

        void updatePersonStatusWithFlag(MemberInfo info, boolean add, RemotePersonStatus status);

        void updatePersonStatus(MemberInfo info, RemotePersonStatus delHanupUser);

        void updatePersonList(List<MemberInfo> list, List<RemotePersonStatus> statuses);

        void notifyMeetingStatus(AgoraModel.MeetingStatus status, Object... args);

        void setVolumeLevel(int db);

        void updateVolumes(List<MediaEvent.UserVolume> userVolumes);

        void updateInvitees(List<String> userIds);
    }

    /**
     * Exceptions from registration or the first sync are only logged, so the screen stays open
     * even if the sync never started.
     */
    public void init() {
        try {
            //初始化
            getAgoraModel().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unsubscribes the model and stops its person thread. Later person loads do nothing, but audio
     * state kept in the shared manager is left as it is.
     */
    public void release() {
        //释放资源
        getAgoraModel().unInit();
    }

    /**
     * page is visiable to invitee or audience
     */
    public void notifyOutTime() {
        getAgoraModel().notifyOutTime();
    }

    /**
     * currentIndex must be a decimal integer string, or Integer.parseInt throws
     * NumberFormatException to the caller.
     */
    public void updatePptPage(String activityId, String pptId, String currentIndex, Response.ResponseCallback<Void> callback) {
        // The page is kept per meeting, so the ppt id is not sent.
        AudioMeetingApi.setPptPage(activityId, Integer.parseInt(currentIndex), callback);
    }

    public void sharePpt(String activityId, String pptId, Response.ResponseCallback<Boolean> callback) {
        // Sharing starts with the server converting the file; its type is left to the server.
        AudioMeetingApi.convertShareFile(activityId, pptId, null, callback);
    }

    public void getPptInfo(String activityId, String pptId, Response.ResponseCallback<PPTInfoBean> callback) {
        // Info for a shared file is fetched through the startShare request for the activity and
        // file.
        AudioMeetingApi.startShare(activityId, pptId, callback);
    }

    public void getPptInfoByPptId(String pptId, Response.ResponseCallback<PPTInfoBean> callback) {
        // Looks up share info by file id alone, with the second argument fixed at 1.
        AudioMeetingApi.getShareInfo(pptId, 1, callback);
    }

    public void stopPptShare(String activityId, Response.ResponseCallback<Void> responseCallback) {
        AudioMeetingApi.endShare(activityId, responseCallback);
    }

    /**
     * 自由、主持人发言模式之间切换
     */
    public void toggleHostMode() {
        getAgoraModel().switchHostMode();
    }

    /**
     * 控制自己的语音静音状态
     */
    public void toggleMuteAction() {
        getAgoraModel().toggleMute();
    }

    /**
     * hand up控制语音输出方式（免提还是听筒）
     */
    public void toggleHandUpAction() {
        getAgoraModel().toggleHandUp();
    }

    /**
     * 申请或者放弃自己发言
     */
    public void toggleHostStateAction() {
        getAgoraModel().toggleHostState();
    }

    public void setRemoteMute(String account, boolean mute) {
        getAgoraModel().setRemoteMute(account, mute);
    }

    public boolean isInMeeting() {
        return getAgoraModel().isInMeeting();
    }

    /**
     * Clears the cached current meeting, sends the quit message, then asks the server to end the
     * meeting with the model's channel id. The channel itself is not left here.
     */
    public void endMeeting(Response.ResponseCallback<AudioEndCtoModel> callback) {
        //清空会议缓存
        MeetingJoinManager.getInstance().resetCurrentMeeting();

        //1、退出声网逻辑；
        getAgoraModel().leaveChannel();

        //2、请求结束会议；
        AudioMeetingApi.endMeeting(getAgoraModel().getChannelId2(), callback);
    }

    //无条件停止会议
    public void stopMeetingRequest() {
        //清除缓存的会议
        MeetingJoinManager.getInstance().resetCurrentMeeting();

        //结束会议
        getAgoraModel().stopMeeting();
        // Unlike endMeeting, this leaves the channel directly and sends a quit request whose
        // response goes only to a plain StringResponseCallback.
        AudioMeetingApi.quitMeeting(getAgoraModel().getChannelId2(), new StringResponseCallback());
    }

    public void invite(final String activityId, List<String> userIds) {
        // After a successful invite, the invitee list is fetched again so the view shows the
        // server's current list. The parent onSuccess runs first.
        AudioMeetingApi.inviteUsers(activityId, userIds, new ToastResponseCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                //刷新邀请列表
                inviteAndLoad(activityId);
            }
        });
    }

    public void inviteAndLoad(String activityId) {
        AudioMeetingApi.getInvitees(activityId, new ToastResponseCallback<InviteeIdsModel>() {

            @Override
            protected void onSuccess(InviteeIdsModel inviteeIdsModel) {
                super.onSuccess(inviteeIdsModel);
                // The view receives only the invitee ids from the response.
                getView().updateInvitees(inviteeIdsModel.getUserIds());
            }
        });
    }

    public void applyActivity(String activityId, AudioGroupCallback callback) {
        AudioMeetingApi.joinMeeting(activityId, callback);
    }

    public void cancelActivity(String activityId, StringResponseCallback callback) {
        AudioMeetingApi.quitMeeting(activityId, callback);
    }

    /**
     * The listener methods below forward each model callback unchanged. Allow-speak maps to
     * setHostState and the speakerphone (hand-up) state to setHandUpState.
     */
    @Override
    public void onMuteChanged(boolean isMute, boolean needUpdate) {
        getView().setMuteState(isMute, needUpdate);
    }

    @Override
    public void onHandUpChanged(boolean isHandUp) {
        getView().setHandUpState(isHandUp);
    }

    @Override
    public void onAllowSpeakChanged(boolean b) {
        getView().setHostState(b);
    }

    @Override
    public void onJoinStatus(AgoraModel.JoinStatus joinSuccess) {
        getView().notifyJoinStatus(joinSuccess);
    }

    @Override
    public void onPersonChanged(MemberInfo info, boolean add, RemotePersonStatus status) {
        getView().updatePersonStatusWithFlag(info, add, status);
    }

    @Override
    public void onPersonStatusChanged(MemberInfo info, RemotePersonStatus personStatus) {
        getView().updatePersonStatus(info, personStatus);
    }

    @Override
    public void onPersonListChanged(List<MemberInfo> memberInfos, List<RemotePersonStatus> statusLevels) {
        getView().updatePersonList(memberInfos, statusLevels);
    }

    @Override
    public void onMeetingStatus(AgoraModel.MeetingStatus meetingStatus, Object... args) {
        getView().notifyMeetingStatus(meetingStatus, args);
    }

    @Override
    public void onVolume(int db) {
        getView().setVolumeLevel(db);
    }

    @Override
    public void onUserVolumes(List<MediaEvent.UserVolume> userVolumes) {
        getView().updateVolumes(userVolumes);
    }
}
