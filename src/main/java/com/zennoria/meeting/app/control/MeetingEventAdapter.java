/*
 * Base listener that receivers subclass, overriding only the callbacks they need; every method
 * body here is empty. The meetingId given at construction is what MeetingEventSet compares with
 * each notify event's meeting id to decide delivery. The four engine callbacks from
 * MeetingListener go to every registered adapter whatever its meeting.
 */
package com.zennoria.meeting.app.control;

import com.zennoria.meeting.app.request.CommentCtoModel;

public class MeetingEventAdapter implements MeetingListener {
    /**
     * Compared with TextUtils.equals, so an adapter built with a null id receives only notify
     * events whose meeting id is also null.
     */
    private String meetingId;

    public MeetingEventAdapter(String meetingId) {
        this.meetingId = meetingId;
    }

    String getMeetingId() {
        return meetingId;
    }

    @Override
    public void onLoginRoom(boolean success, String error) {

    }

    @Override
    public void onCreateRoom(boolean success, String error) {

    }

    @Override
    public void onJoinRoom(boolean success, String error) {

    }

    @Override
    public void onAudioRouteChanged(int routing) {

    }

    public void notifyUserJoined(String meetingId, String userId, String uid) {

    }

    public void notifyUserLeft(String meetingId, String userId, String uid) {

    }

    public void notifyConMikeChanged(String meetingId, String userId, String uid, int conMike, int camera, int mike, int status) {

    }

    public void notifyKick(String meetingId, String hostId, String targetId) {

    }

    public void notifyKickedByHost(String meetingId, String hostId) {

    }

    /**
     * The dispatcher passes the payload's hostId as originId and newHostId as targetId.
     */
    public void notifyHostChanged(String meetingId, String originId, String targetId, int reason) {

    }

    public void notifyMuteByHost(String meetingId, String hostId, boolean camera, boolean mike, boolean all) {

    }

    public void notifyDestroy(String meetingId) {

    }

    /**
     * Raised only for join and quit payloads whose total is above 0.
     */
    public void notifyOnlineChanged(String meetingId, int online) {

    }

    public void notifyConvertFile(String meetingId, String bizId, boolean success, String msg) {

    }

    /**
     * The dispatcher passes the sender's userId as uid and the payload's index as page; flipPage
     * does the same.
     */
    public void notifyShareFile(String meetingId, String uid, String bizId, int page) {

    }

    public void notifyFlipPage(String meetingId, String uid, String bizId, int page) {

    }

    /**
     * The dispatcher fills these parameters with userId, fileBizId and shareFileUserId in that
     * order, so hostUid carries the file's bizId. A notifyMainScreenChanged call follows.
     */
    public void notifyShareFileQuit(String meetingId, String quitUid, String hostUid, String shareScreenUid) {

    }

    public void notifyShareFileDeleted(String meetingId, String uid, String bizId, String creator) {

    }

    /**
     * The dispatcher fills hostUid with the payload's userId and shareScreenUid with its uid.
     */
    public void notifyShareScreen(String meetingId, String hostUid, String shareScreenUid) {

    }

    /**
     * The dispatcher fills these with userId, shareScreenUid and shareScreenUserId in that order.
     * A notifyMainScreenChanged call follows.
     */
    public void notifyShareScreenQuit(String meetingId, String quitUid, String hostUid, String shareScreenUid) {

    }

    public void notifyUserApply(String meetingId, String userId, String uid) {

    }

    public void notifyUserCancelApply(String meetingId, String userId, String uid) {

    }

    public void notifyInviteConMike(String meetingId) {

    }

    public void notifyKickConMike(String meetingId) {

    }

    public void notifyAgreeApplyMike(String meetingId) {

    }

    public void notifyDisagreeApplyMike(String meetingId) {

    }

    public void notifyModeChanged(String meetingId, int mode) {

    }

    /**
     * Reached from "mainScreen" and after each share-file or share-screen quit.
     */
    public void notifyMainScreenChanged(String meetingId, String userId, String uid, int cameraStatus) {

    }

    public void notifyMeetingConfig(String meetingId, String title, int privacy, int forward, int connect) {

    }

    /**
     * action is 0 when the payload carried none.
     */
    public void notifyMuteUser(String meetingId, int action, boolean all) {

    }

    public void notifyComment(String meetingId, CommentCtoModel comment) {

    }

    /**
     * operator receives the sender's userId.
     */
    public void notifyReject(String meetingId, String operator) {

    }
}
