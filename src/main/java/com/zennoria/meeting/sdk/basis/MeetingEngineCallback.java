package com.zennoria.meeting.sdk.basis;

/** What an engine reports back: login (prepare), the two kinds of join, and audio route changes. */
public interface MeetingEngineCallback {
    void onLoginRoom(boolean success, String error);

    void onCreateRoom(boolean success, String error);

    void onJoinRoom(boolean success, String error);

    void onAudioRouteChanged(int routing);
}
