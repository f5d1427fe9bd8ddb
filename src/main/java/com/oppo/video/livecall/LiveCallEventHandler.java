/*
 * Turns a signalling JSON command into a LiveCallCmdBean with Gson, logs it and sends it to
 * analytics, then acts on the four known event names. Those are call, reject, join and destroy.
 * Each known event first passes a per-name timestamp check held in lastEventTimes, so a replayed
 * or older command is dropped. Accepted commands go to the VideoCallHelper or VideoCallHelper2
 * singletons, and destroy also clears the call session and the incoming-call notification.
 */
package com.oppo.video.livecall;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.oppo.video.entity.LiveCallCmdBean;
import com.oppo.video.util.CallNotificationUtil;
import com.oppo.video.util.VideoCallHelper;
import com.oppo.video.util.VideoCallHelper2;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveCallEventHandler {

    private static final String TAG = "b";
    /**
     * Newest accepted timestamp for each event name, kept per handler instance. Names are tracked
     * apart, so a call at 500 does not block a join at 100.
     */
    private Map<String, Long> lastEventTimes = new HashMap<>();

    /**
     * 处理信令指令
     *
     * @param data 数据
     */
    public void handleCommand(JSONObject data) {
        LiveCallCmdBean callCmdBean;
        try {
            // On malformed JSON the stack trace is printed and the command dropped, before any
            // logging, tracking or timestamp update.
            callCmdBean = new GsonBuilder().create().fromJson(data.toString(), LiveCallCmdBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        String event = callCmdBean.getEvent();
        long timestamp = callCmdBean.getTimestamp();
        Logger2.debug("oppo_chat", "LiveCallEventHandler#event:" + event);
        AnalyticsTracker.trackWithArgs("chat", "Receive notification failure_click",
                "收到服务端信令：" + event);
        // Unknown event names fall to default and are ignored, though they were already logged and
        // tracked above and never record a timestamp.
        switch (callCmdBean.getEvent()) {
            case "call":
                if (isDuplicateEvent(event, timestamp)) {
                    break;
                }
                Logger2.debug("oppo_chat", "LiveCallEventHandler#event:" + data.toString());
                String meetingId = callCmdBean.getMeetingId();
                boolean mutableRing = callCmdBean.isMuteRing();
                String serverId = callCmdBean.getFrom();
                // The call is not shown here. The meeting id, mute-ring flag and sender go to
                // requestRoomStatus.
                VideoCallHelper2.getInstance().requestRoomStatus(meetingId,mutableRing,serverId);

                Logger2.debug("oppo_chat", "activity_destroy#111#roomId:" + callCmdBean.getMeetingId());
                break;
            case "reject":
                if (isDuplicateEvent(event, timestamp)) {
                    break;
                }
                Logger2.debug("oppo_chat", "LiveCallEventHandler#event:" + data.toString());
                VideoCallHelper.getInstance().onOtherReject(callCmdBean.getMeetingId());

                break;
            case "join":
                if (isDuplicateEvent(event, timestamp)) {
                    break;
                }
                Logger2.debug("oppo_chat", "LiveCallEventHandler#JOIN#event:" + data.toString());
                VideoCallHelper.getInstance().onOtherJoinCmd(callCmdBean.getUserId());
                break;
            case "destroy":
                if (isDuplicateEvent(event, timestamp)) {
                    break;
                }
                Logger2.debug("oppo_chat", "LiveCallEventHandler#DESTROY:" + data.toString());
                // The helper is told of the destroy first. Only then is the meeting id stored, the
                // session id reset to empty and the notification for that meeting removed.
                VideoCallHelper.getInstance().onOtherDestroy("cmd");
                VideoCallHelper.getInstance().setMeetingId(callCmdBean.getMeetingId());
                VideoCallHelper.getInstance().setCallSessionId("");
                Logger2.debug("oppo_chat", "activity_destroy#222#roomId:" + callCmdBean.getMeetingId());
                //关闭来电通知
                CallNotificationUtil.removeCallNotification(callCmdBean.getMeetingId());
                break;
            default:
                break;
        }
    }

    /**
     * Static and stateless; it only writes the push action to the log.
     */
    public static void logPushAction(String action) {
        Logger2.debug("oppo_chat", "LiveCallEventHandler#parsePush#action:" + action);
    }

    /**
     * Accepts the first event of a name and any later one with a strictly greater timestamp. For
     * example, with 200 stored, 200 or 150 is a duplicate and 250 is accepted and stored. Rejected
     * events are not stored, so an old replay never lowers the mark.
     */
    private boolean isDuplicateEvent(String event, long timestamp) {
        Long lastEventTime = lastEventTimes.get(event);
        if (lastEventTime != null && lastEventTime >= timestamp) {
            return true;
        }
        lastEventTimes.put(event, timestamp);
        return false;
    }
}
