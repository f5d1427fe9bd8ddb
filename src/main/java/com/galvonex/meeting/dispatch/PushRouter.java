/*
 * Routes pushes and live messages. Pushes go to the PushHandler collection from the FeedbackHelper
 * singleton, stopping at the first handler that accepts the message type or push mode and
 * returning whether one did. Live messages of type LiveMsg go to LiveMessageCenter instead.
 * canHandlePush runs the same mode check as dispatchPush without acting on it, so a caller can
 * test a push before dispatching it.
 */
package com.galvonex.meeting.dispatch;

import android.text.TextUtils;

import com.melvenix.android.domain.PushMessage;
import com.galvonex.live.message.center.LiveMessageCenter;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.task.PushHandler;

import org.json.JSONObject;

import java.util.Collection;

/**
 * 推送与消息路由：分发推送消息、处理推送 Action 及直播消息。
 */
public class PushRouter {

    private static final String TAG = "b";

    /**
     * 分发推送消息
     *
     * @param type  推送类型
     * @param data  原始 JSON
     * @param time  时间
     * @return true 表示消息已被某个 PushHandler 处理
     */
    public static boolean dispatchMessage(final String type, JSONObject data, long time) {
        // Handlers are tried in the collection's iteration order, so if two accept the same type,
        // only the first receives the data.
        Collection<PushHandler> pushHandlers = FeedbackHelper.getInstance().getRoomListeners();
        for (PushHandler handler : pushHandlers) {
            if (handler.canHandleMessage(type)) {
                handler.dispatch(data, time);
                return true;
            }
        }
        return false;
    }

    /**
     * 处理直播消息
     *
     * @param type      消息类型
     * @param liveMsg   消息内容
     * @return true 表示已处理
     */
    public static boolean handleLiveMsg(String type, String liveMsg) {
        // Only the exact type LiveMsg is accepted; TextUtils.equals returns false for a null type
        // instead of throwing.
        if (TextUtils.equals(type, "LiveMsg")) {
            LiveMessageCenter.handleLiveMsg(liveMsg);
            return true;
        }
        return false;
    }

    /**
     * 处理推送 Action
     *
     * @param pushMessage 推送消息
     * @return true 表示已处理
     */
    public static boolean dispatchPush(PushMessage pushMessage) {
        Collection<PushHandler> handlers = FeedbackHelper.getInstance().getRoomListeners();
        for (PushHandler handler : handlers) {
            // With at least one handler registered, pushMessage.mode is read, so pushMessage must
            // not be null then.
            if (handler.canHandleMode(pushMessage.mode)) {
                Logger2.debug(TAG, "actionPush: " + pushMessage.toString());
                // Only the room id and the muteRing flag reach the handler; the rest of the
                // message is used only in the log line.
                handler.handleAction(pushMessage.yzjRoomId, pushMessage.muteRing);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否可以处理该推送
     */
    public static boolean canHandlePush(PushMessage pushMessage) {
        Collection<PushHandler> handlers = FeedbackHelper.getInstance().getRoomListeners();
        for (PushHandler handler : handlers) {
            if (handler.canHandleMode(pushMessage.mode)) {
                // This logs the same actionPush line as dispatchPush, even though nothing is
                // dispatched here.
                Logger2.debug(TAG, "actionPush: " + pushMessage.toString());
                return true;
            }
        }
        return false;
    }
}
