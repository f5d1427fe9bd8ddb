/*
 * Gives every TencentCmdCallback method a body that only writes a debug log line under a fixed
 * tag. A listener can extend it and override just the commands it acts on. MeetingVideoWindow does
 * this and calls super first, so these log lines are still written.
 */
package com.galvonex.meeting.av.callback;

import android.util.Log;

import java.util.List;

/**
 * 通过适配器，实现各种指令的接受回调
 */

public class CmdCallbackAdapter implements TencentCmdCallback {

    private static final String TAG = "j";

    @Override
    public void onAskExit() {
        Log.d(TAG, "askExit: ");
    }

    @Override
    public void onBroadcastAskExit(String username) {
        // Only this handler puts its argument in the log. The other handlers that receive a
        // username or a list log just the event name.
        Log.d(TAG, "broadcastAskExit: " + username);
    }

    @Override
    public void onRequestConnect(String username) {
        Log.d(TAG, "requestConnect: ");
    }

    @Override
    public void onAgreeConnect() {
        Log.d(TAG, "agreeConnect: ");
    }

    @Override
    public void onRejectConnect(String username) {
        Log.d(TAG, "rejectConnect: ");
    }

    @Override
    public void onInviteConnect() {
        Log.d(TAG, "inviteConnect: ");
    }

    @Override
    public void onInvitePeople(List<String> invitePeoples) {
        // The invited list is neither read nor logged here.
        Log.d(TAG, "invitePeople: ");
    }

    @Override
    public void onChangeMainScreen(String username, int userRole) {
        Log.d(TAG, "changeMainScreen: ");
    }

    @Override
    public void onAskDown() {
        Log.d(TAG, "askDown: ");
    }

    @Override
    public void onEnterRoom(String username) {
        Log.d(TAG, "enterRoom: ");
    }

    @Override
    public void onExitRoom(String username) {
        Log.d(TAG, "exitRoom: ");
    }

    @Override
    public void onAskCloseSpeaker() {
        Log.d(TAG, "askCloseSpeaker: ");
    }

    @Override
    public void onClosedSpeakResult() {
        Log.d(TAG, "closedSpeakResult: ");
    }

    @Override
    public void onDownVideo(String username) {
        Log.d(TAG, "downVideo: ");
    }

    @Override
    public void onAskMute() {
        Log.d(TAG, "askMute: ");
    }
}
