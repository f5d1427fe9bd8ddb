package com.oplus.ortc.videocall;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.StreamInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;

/**
 * 视频通话的业务流程回调
 */
public interface VideoCallListener {
    /**
     * 连接状态变化回调
     *
     * @param stage  状态
     * @param reason 原因
     */
    void onRoomConnectStateChanged(RoomConnectState stage, RoomStateChangeReason reason);

    /**
     * Called on the engine's handler thread, not the main thread, so UI work must be posted back
     * by the receiver.
     */
    void onRemoteStreamOpened(UserInfo user, String streamId, StreamInfo.StreamType type);

    /**
     * Unlike onRemoteStreamOpened, the user is given only as an id string.
     */
    void onRemoteStreamClosed(String user, String streamId, StreamInfo.StreamType type);

    /**
     * 用户加入房间
     *
     * @param user 用户信息
     */
    void onUserJoined(UserInfo user);

    /**
     * 用户离开房间
     *
     * @param user 用户信息
     */
    void onUserLeaved(UserInfo user);

    /**
     * 收到房间聊天消息
     *
     * @param msg 消息
     */
    void onRoomTextMsgReceived(ChatMessage msg);

    /**
     * 出错信息
     *
     * @param errInfo 错误信息
     */
    void onError(ErrorInfo errInfo);

    /**
     * 网络变差
     */
    void onPoorNetwork();

    /**
     * 说话人发生改变的回调
     *
     * @param userId 说话人的用户ID
     */
    void onActiveSpeakerChanged(String userId);

    /**
     * 通过RTC状态回调，统计本地与远端视频质量信息。
     *
     * @param reports 各种状态
     */
    void onStatsReport(MediaStatusReport reports);

    /**
     * 说话人状态回调
     *
     * @param userId 说话人
     */
    void onSpeakerStatusReceived(String userId);

    /**
     * 摄像头停止采集的回调
     */
    void onCameraStopped();
}
