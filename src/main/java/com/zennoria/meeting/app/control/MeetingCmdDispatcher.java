/*
 * Turns incoming meeting commands and comment messages into listener callbacks. dispatchCommand
 * parses the JSON into a MeetingCmdBean, drops repeats through a map of last accepted timestamps,
 * and calls the matching notify method on the MeetingEventSet it owns. That set forwards each
 * event to the adapters registered for the event's meeting. The key used to detect repeats differs
 * by command: the sender's userId, the command name, or the command name joined with userId. The
 * timestamp map lives as long as the dispatcher.
 */
package com.zennoria.meeting.app.control;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zennoria.meeting.app.request.CommentCtoModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MeetingCmdDispatcher {
    private static final String TAG = "c";

    /**
     * Maps each repeat-detection key to the newest timestamp accepted for it. It gains one entry
     * per distinct key and is only ever written by isDuplicate.
     */
    private Map<String, Long> lastTimestamps;
    /**
     * This same instance is handed to the provider as its callback and receives listener add and
     * remove calls, so engine and command events reach one shared set of adapters.
     */
    private MeetingEventSet eventSet;

    MeetingCmdDispatcher() {
        lastTimestamps = new HashMap<>();
        eventSet = new MeetingEventSet();
    }

    MeetingEventSet getEventSet() {
        return eventSet;
    }

    /**
     * Drops the command silently when the JSON does not parse, after printing the stack trace. A
     * cmd matching no case falls to default and is ignored.
     */
    void dispatchCommand(String cmd, JSONObject data) {
        MeetingCmdBean bean;
        try {
            Gson gson = new GsonBuilder().create();
            bean = gson.fromJson(data.toString(), MeetingCmdBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Read once for use by several cases; fields absent from the payload arrive as null or 0.
        String meetingId = bean.getMeetingId();
        String userId = bean.getUserId();
        String uid = bean.getUid();
        long timestamp = bean.getTimestamp();
        // Switching on a String throws a NullPointerException when cmd is null.
        switch (cmd) {
            case "join":
                // The key here is the bare userId, and "quit", "conMikeStatus" and "inviteConMike"
                // use the same key. For example, if a join from user a at 100 is stored, a quit
                // from a at 100 fails 100 >= 100 and is dropped, while a quit at 101 passes.
                if (isDuplicate(userId, timestamp)) {
                    return;
                }
                eventSet.notifyUserJoined(meetingId, userId, uid);
                // A payload with no total gives 0, so only a positive count raises
                // notifyOnlineChanged, and it comes after the join or leave event.
                if (bean.getTotal() > 0) {
                    eventSet.notifyOnlineChanged(meetingId, bean.getTotal());
                }
                break;
            case "quit":
                if (isDuplicate(userId, timestamp)) {
                    return;
                }
                eventSet.notifyUserLeft(meetingId, userId, uid);
                if (bean.getTotal() > 0) {
                    eventSet.notifyOnlineChanged(meetingId, bean.getTotal());
                }
                break;
            case "conMikeStatus":
                if (isDuplicate(userId, timestamp)) {
                    return;
                }
                eventSet.notifyConMikeChanged(meetingId, userId, uid, bean.getConMikeStatus(), bean.getCameraStatus(), bean.getMikeStatus(), bean.getStatus());
                break;
            case "beKick":
                // The key is the command name alone, so any "beKick" whose timestamp is not newer
                // than the last accepted one is dropped, whatever its meeting or host.
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyKickedByHost(meetingId, bean.getHostId());
                break;
            case "destroy":
                // The only command with no repeat check: every "destroy" is delivered.
                eventSet.notifyDestroy(meetingId);
                break;
            case "kick":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyKick(meetingId, bean.getHostId(), bean.getTargetId());
                break;
            case "giveHost":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyHostChanged(meetingId, bean.getHostId(), bean.getNewHostId(), bean.getReason());
                break;
            case "shareFile":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyShareFile(meetingId, bean.getUserId(), bean.getFileBizId(), bean.getIndex());
                break;
            case "flipPage":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyFlipPage(meetingId, bean.getUserId(), bean.getFileBizId(), bean.getIndex());
                break;
            case "quitShareFile":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                // Two events go out in order: the share-file quit, then a main-screen change built
                // from the mainUserId and mainUid fields with the payload's cameraStatus.
                eventSet.notifyShareFileQuit(meetingId, bean.getUserId(), bean.getFileBizId(), bean.getShareFileUserId());
                eventSet.notifyMainScreenChanged(meetingId, bean.getMainUserId(), bean.getMainUid(), bean.getCameraStatus());
                break;
            case "deleteShareFile":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyShareFileDeleted(meetingId, bean.getUserId(), bean.getFileBizId(), bean.getCreator());
                break;
            case "shareScreen":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyShareScreen(meetingId, bean.getUserId(), bean.getUid());
                break;
            case "quitShareScreen":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyShareScreenQuit(meetingId, bean.getUserId(), bean.getShareScreenUid(), bean.getShareScreenUserId());
                eventSet.notifyMainScreenChanged(meetingId, bean.getMainUserId(), bean.getMainUid(), bean.getCameraStatus());
                break;
            case "applyMike":
                // Joining userId into the key tracks each user separately. For example,
                // "applyMike" from users u1 and u2, both at timestamp 100, both pass. A null
                // userId becomes the text "null" in the key.
                if (isDuplicate(cmd + userId, timestamp)) {
                    return;
                }
                eventSet.notifyUserApply(meetingId, userId, uid);
                break;
            case "cancelApplyMike":
                if (isDuplicate(cmd + userId, timestamp)) {
                    return;
                }
                eventSet.notifyUserCancelApply(meetingId, userId, uid);
                break;
            case "agreeApplyMike":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyAgreeApplyMike(meetingId);
                break;
            case "disagreeApplyMike":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyDisagreeApplyMike(meetingId);
                break;
            case "convertFile":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyConvertFile(meetingId, bean.getFileBizId(), bean.isSuccess(), bean.getMsg());
                break;
            case "inviteConMike":
                // Uses the bare userId key shared with join, quit and conMikeStatus, so an invite
                // not newer than that user's last join is dropped.
                if (isDuplicate(userId, timestamp)) {
                    return;
                }
                eventSet.notifyInviteConMike(meetingId);
                break;
            case "kickConMike":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyKickConMike(meetingId);
                break;
            case "mute":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                // getActions never returns null, and the int constant is boxed before contains
                // compares it against the list's Integer values.
                boolean camera = bean.getActions().contains(MeetingCmdBean.ACTION_CAMERA);
                boolean mike = bean.getActions().contains(MeetingCmdBean.ACTION_MIKE);
                eventSet.notifyMuteByHost(meetingId, bean.getHostId(), camera, mike, bean.isAll());
                break;
            case "muteUser":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                // getAction yields 0 when the payload has no action, and that value is unboxed
                // into the int parameter.
                eventSet.notifyMuteUser(meetingId, bean.getAction(), bean.isAll());
                break;
            case "modeChange":
                // The mode change is tracked per sender, like the apply commands, so changes from
                // different users at the same timestamp all pass.
                if (isDuplicate(cmd + userId, timestamp)) {
                    return;
                }
                eventSet.notifyModeChanged(meetingId, bean.getMode());
                break;
            case "mainScreen":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                // Uses the top-level userId and uid, whereas the two quit-share cases build the
                // same event from the mainUserId and mainUid fields.
                eventSet.notifyMainScreenChanged(meetingId, userId, uid, bean.getCameraStatus());
                break;
            case "meetingConfig":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyMeetingConfig(meetingId, bean.getTitle(), bean.getPrivacy(), bean.getForward(), bean.getDisplayConnect());
                break;
            case "reject":
                if (isDuplicate(cmd, timestamp)) {
                    return;
                }
                eventSet.notifyReject(meetingId, userId);
                break;
            default:
                break;
        }
    }

    /**
     * Comments skip the repeat check. Only payloads whose event is "sendMessage" are forwarded,
     * routed by the meetingId inside the comment. A parse error is printed and the comment
     * dropped.
     */
    void dispatchComment(String data) {
        try {
            Gson gson = new GsonBuilder().create();
            CommentCtoModel comment = gson.fromJson(data, CommentCtoModel.class);
            // TextUtils.equals treats a null event as unequal to "sendMessage", so the comment is
            // ignored rather than throwing.
            if (TextUtils.equals(comment.getEvent(), "sendMessage")) {
                eventSet.notifyComment(comment.getMeetingId(), comment);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    // An event is a duplicate unless its timestamp is newer than the last one seen for the key.
    private boolean isDuplicate(String action, long timestamp) {
        // The first event for a key is always accepted and stored. An equal timestamp counts as a
        // repeat, and a rejected event leaves the stored value alone. For example, after 100 is
        // stored, 90 is dropped with 100 kept, then 101 is accepted and replaces it. HashMap
        // accepts a null key, so every null userId shares one entry.
        Long lastTimestamp = lastTimestamps.get(action);
        if (lastTimestamp != null && lastTimestamp >= timestamp) {
            return true;
        } else {
            lastTimestamps.put(action, timestamp);
            return false;
        }
    }
}
