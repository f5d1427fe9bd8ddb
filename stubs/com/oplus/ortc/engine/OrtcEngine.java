/* Stand-in for the ORTC media engine (a WebRTC-based meeting engine with native code, not served):
 * one member in this process. Joining connects at once with this user as the only member (reported joined;
 * joining the room it is already in reports nothing new),
 * switches are remembered, messages and streams reach nobody, and nothing is captured or drawn. */
package com.oplus.ortc.engine;

import android.content.Context;

import com.oplus.ortc.EglBase;
import com.oplus.ortc.EglBase14;
import com.oplus.ortc.VideoProcessor;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.audio.OrtcAudioSource;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.video.OrtcVideoSource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrtcEngine {
    private final OrtcParams params;
    private final OrtcListener listener;
    private final EglBase.Context eglContext = new EglBase14.Context();
    private final Set<OrtcVideoSource.Type> openSources = EnumSet.noneOf(OrtcVideoSource.Type.class);
    private final Set<OrtcVideoSource.Type> sendingSources = EnumSet.noneOf(OrtcVideoSource.Type.class);
    private final Map<OrtcVideoSource.Type, Boolean> mirrors = new EnumMap<>(OrtcVideoSource.Type.class);
    private final Map<OrtcVideoSource.Type, VideoProcessor> processors = new EnumMap<>(OrtcVideoSource.Type.class);
    private final Map<String, Double> streamVolumes = new HashMap<>();
    private RoomConnectState state = RoomConnectState.NEW;
    private String roomId;
    private boolean micEnabled;
    private boolean playMuted;
    private int recordVolume = 100;
    private int audioStreamType;
    private OrtcAudioSource externalAudioSource;

    protected OrtcEngine(OrtcParams params, OrtcListener listener) {
        this.params = params;
        this.listener = listener;
        this.micEnabled = params != null && params.getEnableMicFlag();
    }

    public static OrtcEngine create(Context context, OrtcParams params, OrtcListener listener) {
        return new OrtcEngine(params, listener);
    }

    public boolean joinRoom(AuthInfo authInfo, String roomId) {
        if (roomId == null || roomId.isEmpty()) {
            return false;
        }
        if (roomId.equals(this.roomId)) {
            // already in this room: nothing new to report
            return true;
        }
        this.roomId = roomId;
        changeState(RoomConnectState.CONNECTING, RoomStateChangeReason.NO_REASON);
        changeState(RoomConnectState.CONNECTED, RoomStateChangeReason.NO_REASON);
        if (listener != null && params != null && params.getSelfUserInfo() != null) {
            listener.onUserJoined(params.getSelfUserInfo());
        }
        return true;
    }

    public boolean leaveRoom() {
        if (roomId == null) {
            return false;
        }
        roomId = null;
        sendingSources.clear();
        changeState(RoomConnectState.CLOSED, RoomStateChangeReason.NORMAL_DISCONNECT);
        if (listener != null) {
            listener.onLeaveRoom("0", new OrtcListener.RtcStats());
        }
        return true;
    }

    private void changeState(RoomConnectState newState, RoomStateChangeReason reason) {
        state = newState;
        if (listener != null) {
            listener.onRoomConnectStateChanged(newState, reason);
        }
    }

    public RoomConnectState getConnectionState() {
        return state;
    }

    /** Only this user is in the room. */
    public List<UserInfo> getUserList() {
        List<UserInfo> users = new ArrayList<>();
        if (roomId != null && params != null && params.getSelfUserInfo() != null) {
            users.add(params.getSelfUserInfo());
        }
        return users;
    }

    public int getUserCount() {
        return getUserList().size();
    }

    public EglBase.Context getSharedEglContext() {
        return eglContext;
    }

    public int initVideoRender(VideoSink videoSink) {
        return 0;
    }

    public int initVideoRender(VideoSink videoSink, int[] configAttributes) {
        return 0;
    }

    public int setLocalVideoRenderer(OrtcVideoSource.Type type, VideoSink renderView) {
        return 0;
    }

    /** No remote stream exists to draw. */
    public int setRemoteVideoRenderer(String streamId, VideoSink renderView) {
        return -1;
    }

    public int openVideoSource(OrtcVideoSource.Type type) {
        openSources.add(type);
        return 0;
    }

    public int closeVideoSource(OrtcVideoSource.Type type) {
        openSources.remove(type);
        sendingSources.remove(type);
        return 0;
    }

    public int sendLocalVideoStream(OrtcVideoSource.Type type, boolean start) {
        if (start && (roomId == null || !openSources.contains(type))) {
            return -1;
        }
        if (start) {
            sendingSources.add(type);
        } else {
            sendingSources.remove(type);
        }
        return 0;
    }

    public int receiveRemoteStream(String streamId, boolean start) {
        return -1;
    }

    public int receiveRemoteStream(String streamId, boolean start, boolean alsoResume) {
        return -1;
    }

    public boolean pauseStream(String consumerId) {
        return false;
    }

    public boolean resumeStream(String consumerId) {
        return false;
    }

    public boolean setMicEnable(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void muteLocalAudioPlay(boolean isMuted) {
        playMuted = isMuted;
    }

    public void adjustRecordVolume(int volume) {
        recordVolume = volume;
    }

    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    public void setAudioStreamVolume(String streamId, double volume) {
        streamVolumes.put(streamId, volume);
    }

    public void setExternalAudioSource(OrtcAudioSource audioSource) {
        externalAudioSource = audioSource;
    }

    public void setMirror(OrtcVideoSource.Type type, boolean enable) {
        mirrors.put(type, enable);
    }

    public void setVideoProcessor(OrtcVideoSource.Type type, VideoProcessor videoProcessor) {
        if (videoProcessor == null) {
            processors.remove(type);
        } else {
            processors.put(type, videoProcessor);
        }
    }

    /** There is one camera at most, so there is nothing to switch to. */
    public int switchCamera() {
        return -1;
    }

    /** Sent to the other members; there are none. */
    public boolean sendMessage(String userId, String msg) {
        return roomId != null;
    }

    public boolean sendCustomBroadcast(String type, String content) {
        return roomId != null;
    }

    public boolean sendAppStatReport(String event, JSONObject payload) {
        return true;
    }

    public void destroy() {
        leaveRoom();
        openSources.clear();
        processors.clear();
    }
}
