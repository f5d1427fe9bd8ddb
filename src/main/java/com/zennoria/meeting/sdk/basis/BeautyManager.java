package com.zennoria.meeting.sdk.basis;

import android.view.SurfaceView;

/**
 * The meeting engine a provider module creates: joining and leaving, audio, video rendering and
 * beauty. Methods with a body are jobs some engines don't do; they answer as done.
 */
public interface BeautyManager {
    void setCallback(MeetingEngineCallback callback);

    void setVideoEnabled(int uid, boolean enabled);

    boolean prepareMeeting(String meetingNo, String password, String name);

    void renderVideo(SurfaceView surfaceView, String uid, int renderType, boolean mirror);

    void renderPreview(SurfaceView surfaceView, String uid, boolean mirror);

    /** Turns beauty on or off with the given levels. */
    void updateRoomState(boolean isFullScreen, BeautyParams params);

    void setVideoListener(VideoListener videoListener);

    void setVideoStreamType(String uid, VideoStreamType streamType);

    /** The beauty levels in use. */
    BeautyParams createRoomState();

    boolean joinMeeting(MeetingRoomModel meetingRoomModel);

    boolean joinMeetingWithoutVideo(MeetingRoomModel meetingRoomModel);

    boolean leaveMeeting(String meetingRoomNo);

    boolean leaveMeetingAndRelease(String meetingRoomNo);

    void onAudioStatusMessage(String message);

    void setUserRole(String uid, int role);

    boolean muteLocalAudio(boolean mute);

    void setAudioVolume(int volume);

    boolean setRecordingVolume(int volume);

    int getFrameRate();

    void setFrameRate(int fps);

    boolean setPreferredLoudSpeaker(boolean enabled);

    boolean setMicrophoneMuted(boolean mute, String streamID);

    boolean muteAttendeeAudio(boolean mute, String uid);

    boolean muteAllRemoteAudioStreams(boolean mute);

    boolean setLoudSpeakerStatus(boolean enabled);

    boolean setAudioCaptureEnabled(boolean enabled);

    boolean setAudioRouteEnabled(boolean enabled);

    boolean setAutoGainControl(boolean enabled);

    boolean setNoiseSuppression(boolean enabled);

    boolean setEchoCancellation(boolean enabled);

    boolean enableSpeakerphone(boolean enabled);

    boolean switchCamera();

    String getCameraId();

    void release();

    boolean isEnableBeauty();

    EffectManager getEffectManager();

    /** The uid the engine joined with. */
    String getUid();

    default boolean enableLocalVideo(boolean enabled) {
        return true;
    }

    default boolean muteLocalVideoStream(boolean mute) {
        return true;
    }

    default void muteRemoteVideo(boolean mute, String uid) {
    }

    default void enableDualStream(boolean enabled) {
    }

    default void setMediaConfig(MediaConfig config) {
    }

    default void startPush(String pushUrl) {
    }

    /** Renders a remote stream in the given orientation (1 portrait, 2 landscape). */
    default void updateVideoOrientation(String uid, int orientation) {
    }

    /** Screen orientation of a live stream: 1 portrait, 2 landscape. */
    default void assistOrientation(int orientation) {
    }

    default void setPhoneMode(boolean phoneMode) {
    }

    default void setLiveMode(boolean liveMode) {
    }
}
