/* Stand-in for the ORTC media engine (a WebRTC-based meeting engine with native code, not served):
 * one member in this process. Joining connects at once with this user as the only member,
 * switches are remembered, messages and streams reach nobody, and nothing is captured or drawn. */
package com.oplus.ortc.engine;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.RoomStorageMessage;
import com.oplus.ortc.engine.def.StreamInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.engine.video.OrtcVideoSource;

/** Engine events; every method does nothing unless overridden. */
public abstract class OrtcListener {

    /** Figures of a session: how long it lasted and what it sent and received. */
    public static class RtcStats {
        public long totalDurationMs;
        public long txBytes;
        public long rxBytes;
    }

    public int onAudioPublishStateChanged() {
        return 0;
    }

    public int onAudioSubscribeStateChanged() {
        return 0;
    }

    public int onActiveSpeaker(int uid) {
        return 0;
    }

    public int onAudioEffectFinished() {
        return 0;
    }

    public int onAudioVolumeIndication() {
        return 0;
    }

    public int onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        return 0;
    }

    public int onFirstLocalAudioFramePublished(int elapsed) {
        return 0;
    }

    public int onLocalAudioStateChanged() {
        return 0;
    }

    public int onRemoteAudioStats() {
        return 0;
    }

    public int onLocalAudioStats() {
        return 0;
    }

    public int onAudioMixingStateChanged() {
        return 0;
    }

    public int onAudioDataRecorded(byte[] audioData, int audioLength) {
        return 0;
    }

    public void onAudioDataRecorded(byte[] audioData) {
    }

    public void onPeerNeedLeave() {
    }

    public void onMediaConnectStateChanged(MediaConnectState mediaState) {
    }

    public void onNetworkQuality(String remoteUserId, String uplinkQuality, int upLinkMediaLossRate, int downLinkMediaLossRate) {
    }

    public void onUserInfoChanged(UserInfo userInfo) {
    }

    public void onNetworkTypeChanged(String networkType) {
    }

    public void onRoomCustomMsgReceived(UserInfo userInfo, String groupId, String msgBody) {
    }

    public void onRoomStorageDataReceived(RoomStorageMessage message) {
    }

    public void onLeaveRoom(String statusCode, RtcStats rtcStats) {
    }

    public void onWhiteBoardOpen(boolean enable) {
    }

    public void onRtcStats(String statusCode, RtcStats rtcStats) {
    }

    public void onStreamMessage(String tag, String peerId, String streamId, byte[] data) {
    }

    public void onCameraSwitchDone(boolean isFrontCamera) {
    }

    public void onRoomConnectStateChanged(RoomConnectState newState, RoomStateChangeReason reason) {
    }

    public void onStatsReport(MediaStatusReport reports) {
    }

    public void onPoorNetwork() {
    }

    public void onRemoteStreamOpened(UserInfo userInfo, String streamId, StreamInfo.StreamType streamType, String reason) {
    }

    public void onRemoteStreamClosed(String userId, String streamId, StreamInfo.StreamType streamType) {
    }

    public void onUserJoined(UserInfo user) {
    }

    public void onUserLeaved(UserInfo userInfo) {
    }

    public void onRoomTextMsgReceived(ChatMessage msg) {
    }

    public void onError(ErrorInfo errInfo) {
    }

    public void onActiveSpeakerChanged(String userId) {
    }

    public void onRoomCustomBroadcastReceived(String jsonData) {
    }

    public void onOpenedStreamInfo(StreamInfo streamInfo) {
    }

    public void onClosedStreamInfo(String streamId) {
    }

    public void onCapturerStopped(OrtcVideoSource.Type type) {
    }
}
