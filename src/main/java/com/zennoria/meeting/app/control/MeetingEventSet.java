/*
 * Fans each event out to the registered MeetingEventAdapter objects. Engine callbacks from
 * MeetingListener go to every adapter, while notify events called by MeetingCmdDispatcher reach
 * only adapters whose meetingId matches. Each public method logs, except the last four, and wraps
 * its arguments in an EventVisitor that one of the two private dispatch loops runs once per chosen
 * adapter. The set is also the listener registry, filled by MeetingController.addListener.
 */
package com.zennoria.meeting.app.control;

import android.text.TextUtils;

import com.galvonex.log.Logger2;
import com.zennoria.meeting.app.request.CommentCtoModel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Extending LinkedHashSet means add ignores an adapter already present and callbacks run in
 * registration order. MeetingEventAdapter does not override equals, so membership is by object
 * identity.
 */
class MeetingEventSet extends LinkedHashSet<MeetingEventAdapter> implements MeetingListener {
    private static final String TAG = "MeetingEventSet";

    /**
     * onLoginRoom and the other three engine callbacks ignore meeting ids and use dispatchToAll.
     */
    @Override
    public void onLoginRoom(final boolean success, final String error) {
        Logger2.d(TAG, "onLoginRoom: ");
        dispatchToAll(new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.onLoginRoom(success, error);
            }
        });
    }

    @Override
    public void onCreateRoom(final boolean success, final String error) {
        Logger2.d(TAG, "onCreateRoom: ");
        dispatchToAll(new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.onCreateRoom(success, error);
            }
        });
    }

    @Override
    public void onJoinRoom(final boolean success, final String error) {
        Logger2.d(TAG, "onJoinRoom: ");
        dispatchToAll(new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.onJoinRoom(success, error);
            }
        });
    }

    @Override
    public void onAudioRouteChanged(final int routing) {
        Logger2.d(TAG, "onAudioRouteChanged: " + routing);
        dispatchToAll(new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.onAudioRouteChanged(routing);
            }
        });
    }

    /**
     * Raised by "join" after the repeat check.
     */
    public void notifyUserJoined(final String meetingId, final String userId, final String uid) {
        Logger2.d(TAG, "onUserJoined: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyUserJoined(meetingId, userId, uid);
            }
        });
    }

    /**
     * Raised by "quit"; the log text differs from the method name.
     */
    public void notifyUserLeft(final String meetingId, final String userId, final String uid) {
        Logger2.d(TAG, "onUserLeaved: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyUserLeft(meetingId, userId, uid);
            }
        });
    }

    /**
     * Raised by "conMikeStatus"; camera, mike and status come from the payload's cameraStatus,
     * mikeStatus and status fields.
     */
    public void notifyConMikeChanged(final String meetingId, final String userId, final String uid, final int conMike, final int camera, final int mike, final int status) {
        Logger2.d(TAG, "onUserConMikeChanged: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyConMikeChanged(meetingId, userId, uid, conMike, camera, mike, status);
            }
        });
    }

    /**
     * Raised by "kick".
     */
    public void notifyKick(final String meetingId, final String hostId, final String targetId) {
        Logger2.d(TAG, "onKick: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyKick(meetingId, hostId, targetId);
            }
        });
    }

    /**
     * Raised by "beKick".
     */
    public void notifyKickedByHost(final String meetingId, final String hostId) {
        Logger2.d(TAG, "onKickedByHost: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyKickedByHost(meetingId, hostId);
            }
        });
    }

    /**
     * Raised by "giveHost".
     */
    public void notifyHostChanged(final String meetingId, final String originId, final String targetId, final int reason) {
        Logger2.d(TAG, "onHostChanged: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyHostChanged(meetingId, originId, targetId, reason);
            }
        });
    }

    /**
     * Raised by "mute"; camera and mike are true when the payload's actions list holds the
     * matching action code.
     */
    public void notifyMuteByHost(final String meetingId, final String hostId, final boolean camera, final boolean mike, final boolean all) {
        Logger2.d(TAG, "onMuteByHost: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyMuteByHost(meetingId, hostId, camera, mike, all);
            }
        });
    }

    /**
     * Raised by every "destroy" command, since that case has no repeat check.
     */
    public void notifyDestroy(final String meetingId) {
        Logger2.d(TAG, "onDestroy: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyDestroy(meetingId);
            }
        });
    }

    /**
     * Called right after a join or leave event when its total is positive.
     */
    public void notifyOnlineChanged(final String meetingId, final int online) {
        Logger2.d(TAG, "onOnlineChanged: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyOnlineChanged(meetingId, online);
            }
        });
    }

    /**
     * Raised by "convertFile".
     */
    public void notifyConvertFile(final String meetingId, final String bizId, final boolean success, final String msg) {
        Logger2.d(TAG, "onConvertFile: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyConvertFile(meetingId, bizId, success, msg);
            }
        });
    }

    /**
     * Raised by "shareFile".
     */
    public void notifyShareFile(final String meetingId, final String uid, final String bizId, final int page) {
        Logger2.d(TAG, "onShareFile: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyShareFile(meetingId, uid, bizId, page);
            }
        });
    }

    /**
     * Raised by "flipPage".
     */
    public void notifyFlipPage(final String meetingId, final String uid, final String bizId, final int page) {
        Logger2.d(TAG, "onFlipPage: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyFlipPage(meetingId, uid, bizId, page);
            }
        });
    }

    /**
     * Raised by "quitShareFile" and followed at once by notifyMainScreenChanged.
     */
    public void notifyShareFileQuit(final String meetingId, final String quitUid, final String hostUid, final String shareScreenUid) {
        Logger2.d(TAG, "onShareFileQuit: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyShareFileQuit(meetingId, quitUid, hostUid, shareScreenUid);
            }
        });
    }

    /**
     * Raised by "deleteShareFile".
     */
    public void notifyShareFileDeleted(final String meetingId, final String uid, final String bizId, final String creator) {
        Logger2.d(TAG, "onShareFileDeleted");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyShareFileDeleted(meetingId, uid, bizId, creator);
            }
        });
    }

    /**
     * Raised by "shareScreen".
     */
    public void notifyShareScreen(final String meetingId, final String hostUid, final String shareScreenUid) {
        Logger2.d(TAG, "onShareScreen: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyShareScreen(meetingId, hostUid, shareScreenUid);
            }
        });
    }

    /**
     * Raised by "quitShareScreen" and followed at once by notifyMainScreenChanged.
     */
    public void notifyShareScreenQuit(final String meetingId, final String quitUid, final String hostUid, final String shareScreenUid) {
        Logger2.d(TAG, "onShareScreenQuit: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyShareScreenQuit(meetingId, quitUid, hostUid, shareScreenUid);
            }
        });
    }

    /**
     * Raised by "applyMike", which is checked for repeats per user.
     */
    public void notifyUserApply(final String meetingId, final String userId, final String uid) {
        Logger2.d(TAG, "onUserApply: " + userId);
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyUserApply(meetingId, userId, uid);
            }
        });
    }

    /**
     * Raised by "cancelApplyMike", also checked per user.
     */
    public void notifyUserCancelApply(final String meetingId, final String userId, final String uid) {
        Logger2.d(TAG, "onUserCancelApply: " + userId);
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyUserCancelApply(meetingId, userId, uid);
            }
        });
    }

    /**
     * Raised by "inviteConMike"; only the meeting id reaches adapters.
     */
    public void notifyInviteConMike(final String meetingId) {
        Logger2.d(TAG, "onInviteConMike: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyInviteConMike(meetingId);
            }
        });
    }

    /**
     * Raised by "kickConMike".
     */
    public void notifyKickConMike(final String meetingId) {
        Logger2.d(TAG, "onKickConMike: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyKickConMike(meetingId);
            }
        });
    }

    /**
     * Raised by "agreeApplyMike".
     */
    public void notifyAgreeApplyMike(final String meetingId) {
        Logger2.d(TAG, "onAgreeApplyMike: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyAgreeApplyMike(meetingId);
            }
        });
    }

    /**
     * Raised by "disagreeApplyMike".
     */
    public void notifyDisagreeApplyMike(final String meetingId) {
        Logger2.d(TAG, "onDisagreeApplyMike: ");
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyDisagreeApplyMike(meetingId);
            }
        });
    }

    /**
     * Raised by "modeChange".
     */
    public void notifyModeChanged(final String meetingId, final int mode) {
        Logger2.d(TAG, "onModeChanged: " + mode);
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyModeChanged(meetingId, mode);
            }
        });
    }

    /**
     * Three paths lead here: "mainScreen" with the sender's ids, and both quit-share commands with
     * the main* ids.
     */
    public void notifyMainScreenChanged(final String meetingId, final String userId, final String uid, final int cameraStatus) {
        Logger2.d(TAG, "onMainScreenChanged: " + userId + "|" + uid + "|" + cameraStatus);
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyMainScreenChanged(meetingId, userId, uid, cameraStatus);
            }
        });
    }

    /**
     * Raised by "meetingConfig"; this and the methods after it write no log line.
     */
    public void notifyMeetingConfig(final String meetingId, final String title, final int privacy, final int forward, final int connect) {
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyMeetingConfig(meetingId, title, privacy, forward, connect);
            }
        });
    }

    /**
     * Raised by "muteUser".
     */
    public void notifyMuteUser(final String meetingId, final int action, final boolean all) {
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyMuteUser(meetingId, action, all);
            }
        });
    }

    /**
     * Called from dispatchComment rather than dispatchCommand, with no repeat check.
     */
    public void notifyComment(final String meetingId, final CommentCtoModel comment) {
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyComment(meetingId, comment);
            }
        });
    }

    /**
     * Raised by "reject".
     */
    public void notifyReject(final String meetingId, final String operator) {
        dispatchToMeeting(meetingId, new EventVisitor() {
            @Override
            public void accept(MeetingEventAdapter adapter) {
                adapter.notifyReject(meetingId, operator);
            }
        });
    }

    /**
     * Iterates over a copy, so an adapter that adds or removes listeners inside its callback does
     * not break this loop. An adapter removed mid-dispatch still gets the current event, and one
     * added mid-dispatch does not.
     */
    private void dispatchToMeeting(String meetingId, EventVisitor visitor) {
        Set<MeetingEventAdapter> set = new LinkedHashSet<>(MeetingEventSet.this);
        for (MeetingEventAdapter adapter : set) {
            // A null meetingId matches only adapters created with a null id.
            if (TextUtils.equals(meetingId, adapter.getMeetingId())) {
                visitor.accept(adapter);
            }
        }
    }

    /**
     * Takes the same snapshot as dispatchToMeeting but skips the meeting filter.
     */
    private void dispatchToAll(EventVisitor visitor) {
        Set<MeetingEventAdapter> set = new LinkedHashSet<>(MeetingEventSet.this);
        for (MeetingEventAdapter adapter : set) {
            visitor.accept(adapter);
        }
    }

    /**
     * Lets each notify method pass its call as a small anonymous class; the captured parameters
     * are final because the anonymous classes read them.
     */
    private interface EventVisitor {
        void accept(MeetingEventAdapter adapter);
    }
}
