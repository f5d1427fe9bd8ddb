/*
 * Receives video-call engine events as a VideoCallListener. Most callbacks only log. Three reach
 * VideoCallHelper: a user joining, an error (also sent to analytics) and a poor network, which
 * passes a localized warning string. The constructor binds a LiveCallDateModel from the given
 * activity's ViewModel store.
 */
package com.oppo.video.livecall;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.StreamInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.videocall.VideoCallListener;
import com.oppo.video.R;
import com.oppo.video.model.LiveCallDateModel;
import com.oppo.video.util.VideoCallHelper;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;

public class LiveCallListener implements VideoCallListener {

    /**
     * Comes from the activity's ViewModelProvider, so listeners built for the same activity get
     * the same LiveCallDateModel instance.
     */
    private LiveCallDateModel callDataModel;

    public LiveCallListener(FragmentActivity activity) {
        callDataModel = ViewModelProviders.of(activity).get(LiveCallDateModel.class);
    }

    @Override
    public void onUserJoined(UserInfo userInfo) {
        // userInfo is dereferenced for logging before the helper call, so a null userInfo throws
        // here.
        Logger2.debug("LiveCallListener", "onUserJoined userInfo:" + userInfo.mUserName);
        VideoCallHelper.getInstance().onOtherJoin(userInfo);
    }

    @Override
    public void onUserLeaved(UserInfo userInfo) {
        // Departures are only logged; no helper state changes on this path.
        Logger2.debug("LiveCallListener", "onUserLeaved:" + userInfo.mUserName);
    }

    @Override
    public void onRemoteStreamOpened(UserInfo userInfo, String s, StreamInfo.StreamType streamType) {
        Logger2.debug("LiveCallListener", "onRemoteStreamOpened:" + s + ",userInfoL" + userInfo.mUserName);
    }

    @Override
    public void onRemoteStreamClosed(String userId, String roomId, StreamInfo.StreamType streamType) {
        Logger2.debug("LiveCallListener", "onRemoteStreamClosed:" + userId);
    }

    @Override
    public void onRoomConnectStateChanged(RoomConnectState roomConnectState, RoomStateChangeReason roomStateChangeReason) {
        // Connection state changes and their reasons are only logged, not forwarded.
        Logger2.debug("LiveCallListener", "onRoomConnectStateChanged:" + roomConnectState + ",roomStateChangeReason:" + roomStateChangeReason);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        Logger2.debug("LiveCallListener", "errorInfo:" + errorInfo.mDescription + "，error:" + errorInfo.mErrCode);
        AnalyticsTracker.trackWithArgs("chat", "Receive notification failure_click",
                "加入房间失败，errorCode：" + errorInfo.mErrCode+"，message:"+errorInfo.mDescription);
        // Only the numeric error code reaches the helper. The description goes to the log and the
        // analytics event.
        VideoCallHelper.getInstance().onError(errorInfo.mErrCode);
    }

    @Override
    public void onRoomTextMsgReceived(ChatMessage chatMessage) {
        Logger2.debug("LiveCallListener", "onRoomTextMsgReceived:" + chatMessage.toString());

    }

    @Override
    public void onSpeakerStatusReceived(String userId) {
        Logger2.debug("LiveCallListener", "onSpeakerStatusReceived:" + userId);
    }

    @Override
    public void onCameraStopped() {
        Logger2.debug("LiveCallListener", "onCameraStopped:");
    }

    @Override
    public void onStatsReport(MediaStatusReport mediaStatusReport) {
        // Only the report's display name is logged; the other statistics are not read here.
        Logger2.debug("LiveCallListener", "onStatsReport:" + mediaStatusReport.displayName);
    }

    @Override
    public void onPoorNetwork() {
        Logger2.debug("LiveCallListener", "onPoorNetwork:");

        //提示网络差
        VideoCallHelper.getInstance().onPoorNetwork(AppContext.getApplication().getResources().getString(R.string.network_poor));
    }

    @Override
    public void onActiveSpeakerChanged(String activeSpeakerId) {
        Logger2.debug("LiveCallListener", "onActiveSpeakerChanged:" + activeSpeakerId);
    }

}
