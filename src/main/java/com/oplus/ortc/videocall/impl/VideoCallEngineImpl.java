/*
 * Wraps an OrtcEngine for video calls and moves the engine's work onto one background "VideoCall"
 * HandlerThread. Most public setters post a task and return at once, while the getters call the
 * engine directly. Posted tasks, synchronous getters and destroy all lock on mHandler, so they
 * never interleave on the engine. Engine callbacks come in through ortcListener, are posted to the
 * same thread, update shared state (roomConnectState, previewStarted, remoteStreams) and are then
 * forwarded to the VideoCallListener. After destroy the engine and listener are null and the
 * looper has quit, so calls made later have no effect.
 */
package com.oplus.ortc.videocall.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.oplus.ortc.EglBase;
import com.oplus.ortc.EglBase14;
import com.oplus.ortc.Logging;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.audio.OrtcAudioSource;
import com.oplus.ortc.engine.OrtcEngine;
import com.oplus.ortc.engine.OrtcListener;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.RoomStorageMessage;
import com.oplus.ortc.engine.def.StreamInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.engine.report.data.PusherInfo;
import com.oplus.ortc.engine.signaling.util.JsonUtils;
import com.oplus.ortc.engine.utils.OrtcUtils;
import com.oplus.ortc.engine.video.OrtcVideoSource;
import com.oplus.ortc.ext.magicfilter.ImageFilterProcessor;
import com.oplus.ortc.ext.magicfilter.MagicFilterType;
import com.oplus.ortc.videocall.VideoCallEngine;
import com.oplus.ortc.videocall.VideoCallListener;
import com.oplus.ortc.videocall.VideoCallParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * OrtcEngine的封装类，涉及SDK内部实现的逻辑都放在此处，而engine只负责ortc相关底层能力。
 */
public class VideoCallEngineImpl extends VideoCallEngine {
    private static final String TAG = "VideoCallImpl";
    private final Context mContext;
    /**
     * Handler for the private "VideoCall" thread; the object is also the monitor that guards every
     * access to ortcEngine, imageFilterProcessor and listener.
     */
    private final Handler mHandler;
    private final VideoCallParameters parameters;
    /**
     * Set to null by destroy, so each handler checks it again when it runs instead of relying on a
     * check made before posting.
     */
    private VideoCallListener listener;
    /**
     * Null after destroy; every task and getter tests it first and then does nothing or returns a
     * fallback value.
     */
    private OrtcEngine ortcEngine;
    /**
     * Created lazily by the first non-null filter type, reused for later filter changes, and
     * disposed in destroy.
     */
    private ImageFilterProcessor imageFilterProcessor;

    /**
     * Remote streams keyed by stream id: added when a stream opens and removed when it closes;
     * only touched on the handler thread.
     */
    private Map<String, StreamInfo> remoteStreams = new HashMap<>();
    /**
     * Last room state passed through handleConnectStateChanged; startPreviewInternal reads it to
     * decide whether to publish the camera at once.
     */
    private RoomConnectState roomConnectState = RoomConnectState.NEW;
    /**
     * Incremented on every transition to CONNECTED, so a reconnect counts again.
     */
    private int connectCount = 0;
    /**
     * True between startPreviewInternal and stopPreviewInternal; when the room later connects,
     * handleConnectStateChanged uses it to publish the camera.
     */
    private boolean previewStarted = false;
    /**
     * Copied from the parameters once in the constructor; when true, newly opened remote audio
     * streams are subscribed with their last flag set to false.
     */
    private boolean autoPauseRemoteAudio;

    /**
     * Engine callbacks: the audio and misc callbacks at the top return 0 or do nothing, while the
     * room, stream, stats and error callbacks hop to the handler thread before touching state or
     * the listener.
     */
    private OrtcListener ortcListener = new OrtcListener() {
        @Override
        public int onAudioPublishStateChanged() {
            return 0;
        }

        @Override
        public int onAudioSubscribeStateChanged() {
            return 0;
        }

        @Override
        public int onActiveSpeaker(int uid) {
            return 0;
        }

        @Override
        public int onAudioEffectFinished() {
            return 0;
        }

        @Override
        public int onAudioVolumeIndication() {
            return 0;
        }

        @Override
        public int onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            return 0;
        }

        @Override
        public int onFirstLocalAudioFramePublished(int elapsed) {
            return 0;
        }

        @Override
        public int onLocalAudioStateChanged() {
            return 0;
        }

        @Override
        public int onRemoteAudioStats() {
            return 0;
        }

        @Override
        public int onLocalAudioStats() {
            return 0;
        }

        @Override
        public int onAudioMixingStateChanged() {
            return 0;
        }

        @Override
        public int onAudioDataRecorded(byte[] audioData, int audioLength) {
            return 0;
        }

        @Override
        public void onAudioDataRecorded(byte[] audioData) {

        }

        @Override
        public void onPeerNeedLeave() {

        }

        @Override
        public void onMediaConnectStateChanged(MediaConnectState mediaState) {

        }

        @Override
        public void onNetworkQuality(String remoteUserId, String uplinkQuality, int upLinkMediaLossRate,
                int downLinkMediaLossRate) {

        }

        @Override
        public void onUserInfoChanged(UserInfo userInfo) {

        }

        @Override
        public void onNetworkTypeChanged(String networkType) {

        }

        @Override
        public void onRoomCustomMsgReceived(UserInfo userInfo, String groupId, String msgBody) {

        }

        @Override
        public void onRoomStorageDataReceived(RoomStorageMessage message) {

        }

        @Override
        public void onLeaveRoom(String statusCode, RtcStats rtcStats) {

        }

        @Override
        public void onWhiteBoardOpen(boolean enable) {

        }

        @Override
        public void onRtcStats(String statusCode, RtcStats rtcStats) {

        }

        @Override
        public void onStreamMessage(String tag, String peerId, String streamId, byte[] data) {

        }

        public void onCameraSwitchDone(boolean isFrontCamera) {
        }

        public void onRoomConnectStateChanged(final RoomConnectState newState, final RoomStateChangeReason reason) {
            // Posted so that roomConnectState is written on the same thread that
            // startPreviewInternal reads it from.
            postToHandler(() -> handleConnectStateChanged(newState, reason));
        }

        // Records the new state, starts camera publishing if a preview is already running, and
        // reports the change, adding a synthetic error for one specific transition.
        private void handleConnectStateChanged(final RoomConnectState newState, final RoomStateChangeReason reason) {
            RoomConnectState oldState = roomConnectState;
            roomConnectState = newState;
            if (RoomConnectState.CONNECTED.equals(newState)) {
                connectCount++;
                // Publishing waits for both conditions: if the preview starts first, the publish
                // happens here on connect; if the room connects first, startPreviewInternal sends
                // it.
                if (previewStarted && null != ortcEngine) {
                    ortcEngine.sendLocalVideoStream(OrtcVideoSource.Type.CAMERA, true);
                }
            }
            if (null != listener) {
                // DISCONNECTED straight after CONNECTING is treated as a failed join: an ErrorInfo
                // with code "69001" and message "joinRoom timeout" goes out before the state
                // change itself.
                if (RoomConnectState.DISCONNECTED.equals(newState) && RoomConnectState.CONNECTING == oldState) {
                    ErrorInfo info = new ErrorInfo("69001", "joinRoom" + " timeout");
                    listener.onError(info);
                }
                listener.onRoomConnectStateChanged(newState, reason);
            }
        }

        public void onStatsReport(MediaStatusReport reports) {
            postToHandler(() -> handleStatsReport(reports));
        }

        // Broadcasts a speaking notice to the remote users for loud local audio, then forwards the
        // report to the listener.
        private void handleStatsReport(MediaStatusReport reports) {
            if (null == ortcEngine) {
                Logging.e(TAG, "mEngine is null when onStatsReport is called");
                return;
            }
            // The user list separates the local id from the remote ids; if it is null the method
            // returns, so the listener receives no report for that round.
            List<UserInfo> userList = ortcEngine.getUserList();
            if (null == userList) {
                Logging.w(TAG, "getUserList returns null");
                return;
            }
            // Remote ids are joined with a trailing comma, e.g. users A (self), B and C give
            // localUser "A" and remoteUsers "B,C,".
            String remoteUsers = "";
            String localUser = "";
            for (UserInfo userInfo : userList) {
                if (userInfo.mIsMySelf) {
                    localUser = userInfo.mUserId;
                    String nickName = userInfo.mUserName;
                } else {
                    remoteUsers += userInfo.mUserId + ",";
                }
            }
            Logging.d(TAG, "remoteUsers:" + remoteUsers);
            // One broadcast per qualifying pusher, so several loud pushers in one report produce
            // several broadcasts.
            for (PusherInfo pusherInfo : reports.pusherInfo) {
                // A pusher with audioSsrc -1 is skipped.
                if (-1 == pusherInfo.audioSsrc) {
                    continue;
                }
                // Only a volume strictly above 10 counts: volum 11 sends a broadcast, volum 10
                // does not; "isSpeaking" carries the raw volume value.
                if (pusherInfo.volum > 10) {
                    JSONObject broadcastInfo = new JSONObject();
                    JsonUtils.jsonPut(broadcastInfo, "userId", localUser);
                    JsonUtils.jsonPut(broadcastInfo, "isSdkBuiltIn", true);
                    JsonUtils.jsonPut(broadcastInfo, "isSpeaking", pusherInfo.volum);
                    Logging.d(TAG, "active speaker:" + broadcastInfo.toString());
                    // Sent only if at least one remote user is present, so with a single
                    // participant nothing goes out.
                    if (!TextUtils.isEmpty(remoteUsers)) {
                        ortcEngine.sendCustomBroadcast(remoteUsers, broadcastInfo.toString());
                    }
                }
            }

            if (null != listener) {
                listener.onStatsReport(reports);
            }
        }

        public void onPoorNetwork() {
            postToHandler(this::handlePoorNetwork);
        }

        private void handlePoorNetwork() {
            if (null != listener) {
                listener.onPoorNetwork();
            }
        }

        public void onRemoteStreamOpened(final UserInfo userInfo, final String streamId,
                final StreamInfo.StreamType streamType, final String reason) {
            postToHandler(() -> handleRemoteStreamOpened(userInfo, streamId, streamType));
        }

        private void handleRemoteStreamOpened(final UserInfo userInfo, final String streamId,
                final StreamInfo.StreamType streamType) {
            if (null != listener) {
                listener.onRemoteStreamOpened(userInfo, streamId, streamType);
            }
        }

        @Override
        public void onRemoteStreamClosed(final String userId, final String streamId,
                final StreamInfo.StreamType streamType) {
            postToHandler(() -> handleRemoteStreamClosed(userId, streamId, streamType));
        }

        private void handleRemoteStreamClosed(final String userId, final String streamId,
                final StreamInfo.StreamType streamType) {
            if (null != listener) {
                listener.onRemoteStreamClosed(userId, streamId, streamType);
            }
        }

        public void onUserJoined(final UserInfo user) {
            postToHandler(() -> handleUserJoined(user));
        }

        private void handleUserJoined(UserInfo user) {
            if (null != listener) {
                listener.onUserJoined(user);
            }
        }

        public void onUserLeaved(UserInfo userInfo) {
            postToHandler(() -> handleUserLeaved(userInfo));
        }

        private void handleUserLeaved(UserInfo userInfo) {
            if (null != listener) {
                listener.onUserLeaved(userInfo);
            }
        }

        public void onRoomTextMsgReceived(final ChatMessage msg) {
            postToHandler(() -> handleRoomTextMsg(msg));
        }

        private void handleRoomTextMsg(final ChatMessage msg) {
            if (null != listener) {
                listener.onRoomTextMsgReceived(msg);
            }
        }

        public void onError(final ErrorInfo errInfo) {
            postToHandler(() -> handleError(errInfo));
        }

        private void handleError(final ErrorInfo errInfo) {
            if (null != listener) {
                listener.onError(errInfo);
            }
        }

        // The listener is checked before posting to skip useless work, and checked again in the
        // handler because destroy may clear it in between.
        public void onActiveSpeakerChanged(final String userId) {
            if (null != listener) {
                postToHandler(() -> handleActiveSpeakerChanged(userId));
            } else {
                Logging.w(TAG, "onActiveSpeakerChanged abort, mListener is null");
            }
        }

        private void handleActiveSpeakerChanged(final String userId) {
            if (null != listener) {
                listener.onActiveSpeakerChanged(userId);
            }
        }

        public void onRoomCustomBroadcastReceived(final String jsonData) {
            postToHandler(() -> handleRoomCustomBroadcast(jsonData));
        }

        // Recognises the speaking notices built in handleStatsReport and reports the sender's
        // userId through onSpeakerStatusReceived.
        private void handleRoomCustomBroadcast(final String jsonData) {
            if (null == listener) {
                return;
            }
            // A cheap substring test rejects other broadcasts before any JSON parsing is done.
            if (!jsonData.contains("isSdkBuiltIn") || !jsonData.contains("isSpeaking")) {
                return;
            }
            JSONObject jsonCustomMessage = JsonUtils.toJsonObject(jsonData);
            String userId = jsonCustomMessage.optString("userId");
            listener.onSpeakerStatusReceived(userId);
        }

        public void onOpenedStreamInfo(StreamInfo streamInfo) {
            postToHandler(() -> handleOpenedStreamInfo(streamInfo));
        }

        // Remembers the stream and subscribes to it, honouring the auto-pause setting for audio.
        private void handleOpenedStreamInfo(StreamInfo streamInfo) {
            if (null == ortcEngine) {
                return;
            }
            remoteStreams.put(streamInfo.mStreamId, streamInfo);
            // Audio is received with the last flag as !autoPauseRemoteAudio; video is always
            // received through the two-argument call.
            if (StreamInfo.StreamType.AUDIO == streamInfo.mType) {
                ortcEngine.receiveRemoteStream(streamInfo.mStreamId, true, !autoPauseRemoteAudio);
            } else {
                ortcEngine.receiveRemoteStream(streamInfo.mStreamId, true);
            }
        }

        @Override
        public void onClosedStreamInfo(String streamId) {
            postToHandler(() -> handleClosedStreamInfo(streamId));
        }

        // Forgets the stream and stops receiving it.
        private void handleClosedStreamInfo(String streamId) {
            if (null == ortcEngine) {
                return;
            }
            remoteStreams.remove(streamId);
            ortcEngine.receiveRemoteStream(streamId, false);
        }

        @Override
        public void onCapturerStopped(final OrtcVideoSource.Type type) {
            // Checked on the calling thread before posting, so a stopped capturer of any type
            // other than CAMERA fails the assertion there.
            OrtcUtils.assertIsTrue(type.equals(OrtcVideoSource.Type.CAMERA));
            postToHandler(this::handleCameraStopped);
        }

        private void handleCameraStopped() {
            if (null != listener) {
                listener.onCameraStopped();
            }
        }
    };

    /**
     * Creates the engine with ortcListener, starts the handler thread and turns camera mirroring
     * on.
     */
    public VideoCallEngineImpl(Context context, VideoCallParameters parameters, VideoCallListener listener) {
        this.mContext = context;
        this.parameters = parameters;
        // Read only here, so later changes to the parameters object do not affect stream
        // subscription.
        autoPauseRemoteAudio = parameters.getAutoPauseRemoteAudioEnabled();
        ortcEngine = OrtcEngine.create(context, parameters, ortcListener);
        this.listener = listener;
        HandlerThread handlerThread = new HandlerThread("VideoCall");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        // Mirroring is on by default; setLocalPreviewMirror can later change it.
        ortcEngine.setMirror(OrtcVideoSource.Type.CAMERA, true);
        Logging.i(TAG, "VideoCallEngine created, version name: 1.7.4-SNAPSHOT");
    }

    @Override
    public void destroy() {
        synchronized (mHandler) {
            if (null != ortcEngine) {
                ortcEngine.destroy();
                ortcEngine = null;
            }
            if (imageFilterProcessor != null) {
                imageFilterProcessor.dispose();
                imageFilterProcessor = null;
            }
            listener = null;
            // Quitting the looper discards messages still queued, so tasks posted before destroy
            // may never run.
            mHandler.getLooper().quit();
        }
    }

    @Override
    public EglBase.Context getSharedEglContext() {
        synchronized (mHandler) {
            if (ortcEngine != null) {
                return ortcEngine.getSharedEglContext();
            }
        }
        return null;
    }

    @Override
    public int initVideoRender(VideoSink render) {
        synchronized (mHandler) {
            if (null == ortcEngine) {
                return -1;
            }
            return ortcEngine.initVideoRender(render);
        }
    }

    @Override
    public int initVideoRender(VideoSink render, int[] colors) {
        synchronized (mHandler) {
            if (null == ortcEngine) {
                return -1;
            }
            return ortcEngine.initVideoRender(render, colors);
        }
    }

    @Override
    public boolean setLocalVideoRenderer(VideoSink render) {
        postToHandler(() -> applyLocalVideoRenderer(render));
        return true;
    }

    private void applyLocalVideoRenderer(VideoSink render) {
        if (null != ortcEngine) {
            ortcEngine.setLocalVideoRenderer(OrtcVideoSource.Type.CAMERA, render);
        }
    }

    @Override
    public boolean setRemoteVideoRenderer(String streamId, VideoSink render) {
        postToHandler(() -> applyRemoteVideoRenderer(streamId, render));
        return true;
    }

    private void applyRemoteVideoRenderer(String streamId, VideoSink render) {
        if (null != ortcEngine) {
            ortcEngine.setRemoteVideoRenderer(streamId, render);
        }
    }

    @Override
    public int startPreview() {
        postToHandler(this::startPreviewInternal);
        return 0;
    }

    /**
     * Opens the camera, publishes it if the room is already connected, and sets previewStarted so
     * that a later connect publishes it.
     */
    private void startPreviewInternal() {
        if (null != ortcEngine) {
            ortcEngine.openVideoSource(OrtcVideoSource.Type.CAMERA);
            if (RoomConnectState.CONNECTED == roomConnectState) {
                ortcEngine.sendLocalVideoStream(OrtcVideoSource.Type.CAMERA, true);
            }
            previewStarted = true;
        }
    }

    @Override
    public int stopPreview() {
        postToHandler(this::stopPreviewInternal);
        return 0;
    }

    /**
     * Clearing previewStarted stops a later reconnect from publishing the closed camera.
     */
    private void stopPreviewInternal() {
        if (null != ortcEngine) {
            ortcEngine.closeVideoSource(OrtcVideoSource.Type.CAMERA);
            previewStarted = false;
        }
    }

    @Override
    public void pauseStream(String streamId) {
        postToHandler(() -> pauseStreamInternal(streamId));
    }

    private void pauseStreamInternal(String streamId) {
        if (null != ortcEngine) {
            ortcEngine.pauseStream(streamId);
        }
    }

    @Override
    public void resumeStream(String streamId) {
        postToHandler(() -> resumeStreamInternal(streamId));
    }

    private void resumeStreamInternal(String streamId) {
        if (null != ortcEngine) {
            ortcEngine.resumeStream(streamId);
        }
    }

    private void joinRoomInternal(AuthInfo authInfo, String channel) {
        if (null != ortcEngine) {
            ortcEngine.joinRoom(authInfo, channel);
        }
    }

    @Override
    public boolean enterRoom(final AuthInfo authInfo, final String channel) {
        postToHandler(() -> joinRoomInternal(authInfo, channel));
        return true;
    }

    @Override
    public boolean setMicEnable(boolean enable) {
        // Reads the state through getConnectionState, which takes the lock and returns null
        // after destroy.
        if (RoomConnectState.CONNECTED != getConnectionState()) {
            Logging.w(TAG, "set mic when not connected, abort");
            return false;
        }
        postToHandler(() -> setMicEnabledInternal(enable));
        return true;
    }

    private void setMicEnabledInternal(boolean enable) {
        if (null != ortcEngine) {
            ortcEngine.setMicEnable(enable);
        }
    }

    private void adjustRecordVolumeInternal(int volume) {
        if (null != ortcEngine) {
            ortcEngine.adjustRecordVolume(volume);
        }
    }

    @Override
    public boolean adjustLocalRecordVolume(int volume) {
        postToHandler(() -> adjustRecordVolumeInternal(volume));
        return true;
    }

    @Override
    public boolean switchCamera() {
        postToHandler(this::switchCameraInternal);
        return true;
    }

    private void switchCameraInternal() {
        if (null != ortcEngine) {
            ortcEngine.switchCamera();
        }
    }

    @Override
    public void muteLocalAudioPlay(boolean mute) {
        postToHandler(() -> muteLocalAudioPlayInternal(mute));
    }

    private void muteLocalAudioPlayInternal(boolean mute) {
        if (null != ortcEngine) {
            ortcEngine.muteLocalAudioPlay(mute);
        }
    }

    @Override
    public void setLocalPreviewMirror(boolean needMirror) {
        postToHandler(() -> setPreviewMirrorInternal(needMirror));
    }

    private void setPreviewMirrorInternal(boolean needMirror) {
        if (null != ortcEngine) {
            ortcEngine.setMirror(OrtcVideoSource.Type.CAMERA, needMirror);
        }
    }

    @Override
    public void setExternalAudioSource(OrtcAudioSource audioSource) {
        postToHandler(() -> setExternalAudioSourceInternal(audioSource));
    }

    private void setExternalAudioSourceInternal(OrtcAudioSource audioSource) {
        if (null != ortcEngine) {
            ortcEngine.setExternalAudioSource(audioSource);
        }
    }

    @Override
    public void sendMessage(String channel, String text) {
        postToHandler(() -> sendMessageInternal(channel, text));
    }

    private void sendMessageInternal(String channel, String text) {
        if (null != ortcEngine) {
            ortcEngine.sendMessage(channel, text);
        }
    }

    @Override
    public void sendAppStatReport(String statName, JSONObject json) {
        postToHandler(() -> sendAppStatReportInternal(statName, json));
    }

    private void sendAppStatReportInternal(String statName, JSONObject json) {
        if (null != ortcEngine) {
            ortcEngine.sendAppStatReport(statName, json);
        }
    }

    @Override
    public int getUserCount() {
        synchronized (mHandler) {
            return ortcEngine != null ? ortcEngine.getUserCount() : -1;
        }
    }

    @Override
    public void setMagicFilterType(MagicFilterType filterType) {
        postToHandler(() -> applyMagicFilter(filterType));
    }

    /**
     * A null type detaches the processor but keeps the instance; a non-null type creates or reuses
     * it and attaches it to the camera.
     */
    private void applyMagicFilter(MagicFilterType filterType) {
        if (ortcEngine != null) {
            if (filterType == null) {
                ortcEngine.setVideoProcessor(OrtcVideoSource.Type.CAMERA, null);
                return;
            }
            if (imageFilterProcessor == null) {
                // Built with the configured video size and the engine's shared EGL context, which
                // is cast to EglBase14.Context.
                imageFilterProcessor = ImageFilterProcessor.create(
                        "ImageFilterProcessor",
                        mContext,
                        parameters.getVideoWidth(),
                        parameters.getVideoHeight(),
                        (EglBase14.Context) ortcEngine.getSharedEglContext(),
                        filterType
                );
                ortcEngine.setVideoProcessor(OrtcVideoSource.Type.CAMERA, imageFilterProcessor);
            } else {
                // Reattached on every call, so a type set after a null detach turns filtering back
                // on.
                imageFilterProcessor.setFilterType(filterType);
                ortcEngine.setVideoProcessor(OrtcVideoSource.Type.CAMERA, imageFilterProcessor);
            }
        }
    }

    @Override
    public void leaveRoom() {
        postToHandler(this::leaveRoomInternal);
    }

    private void leaveRoomInternal() {
        if (null != ortcEngine) {
            ortcEngine.leaveRoom();
        }
    }

    @Override
    public RoomConnectState getConnectionState() {
        synchronized (mHandler) {
            return ortcEngine != null ? ortcEngine.getConnectionState() : null;
        }
    }

    @Override
    public void setAudioStreamVolume(final String streamId, final double volume) {
        postToHandler(() -> setAudioStreamVolumeInternal(streamId, volume));
    }

    private void setAudioStreamVolumeInternal(final String streamId, final double volume) {
        if (null != ortcEngine) {
            ortcEngine.setAudioStreamVolume(streamId, volume);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        postToHandler(() -> setAudioStreamTypeInternal(streamType));
    }

    private void setAudioStreamTypeInternal(int streamType) {
        if (null != ortcEngine) {
            ortcEngine.setAudioStreamType(streamType);
        }
    }

    /**
     * 将任务投递到Handler线程执行
     *
     * @param runnable 要执行的任务
     */
    private void postToHandler(final Runnable runnable) {
        // The lock is held while posting, so a post cannot race with destroy quitting the looper.
        synchronized (mHandler) {
            mHandler.post(() -> runOnHandlerThread(runnable));
        }
    }

    /**
     * Runs each task under the mHandler lock, so it cannot interleave with a getter or destroy
     * running on another thread.
     */
    private void runOnHandlerThread(Runnable runnable) {
        synchronized (mHandler) {
            runnable.run();
        }
    }

    @Override
    public int getSdkVersionCode() {
        // A fixed code that does not depend on engine state and is still returned after destroy.
        return 53;
    }
}
