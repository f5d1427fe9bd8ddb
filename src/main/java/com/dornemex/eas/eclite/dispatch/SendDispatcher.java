/*
 * Static front for outgoing messages: it lazily creates one SendThread, queues send requests on
 * it, and routes listeners by type, type 6 to the send thread and types 7 and 10 to
 * CurrentGroupHolder. A destroyed flag makes listener changes no-ops while destroy runs its
 * teardown.
 */
package com.dornemex.eas.eclite.dispatch;

import com.melvenix.android.service.CurrentGroupHolder;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.fetch.SendMsgManager;
import com.galvonex.meeting.audio.control.MeetingAudioManager;
import com.galvonex.utils.BackgroundExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class SendDispatcher {

    private static SendThread sendThread;

    private static SendThread getSendThread() {
        if (null == sendThread) {
            sendThread = new SendThread();
        }
        return sendThread;
    }

    public static void addListener(MessageListener listener) {
        if (isDestroyed()) {
            return;
        }
        switch (listener.getType()) {
            // 发送消息
            case 6:
                // Clears first, so only the latest type 6 listener receives send results.
                getSendThread().clearListeners();
                getSendThread().addListener(listener);

                break;
            case 7:
            case 10:

                CurrentGroupHolder.getInstance().addListener(listener);
                break;
        }
    }

    public static void removeListener(MessageListener listener) {
        if (isDestroyed()) {
            return;
        }
        switch (listener.getType()) {
            // 发送消息
            case 6:
                getSendThread().removeListener(listener);
                break;
            case 7:
            case 10:
                CurrentGroupHolder.getInstance().removeListener(listener);
                break;
        }
    }

    private static AtomicBoolean destroyed = new AtomicBoolean(false);


    private static boolean isDestroyed() {
        // Recreates the flag if it is null, treating that as not destroyed.
        if (null == destroyed) {
            destroyed = new AtomicBoolean(false);
        }
        return destroyed.get();
    }


    public static void destroy() {
        if (null == destroyed) {
            destroyed = new AtomicBoolean(true);
        } else {
            destroyed.set(true);
        }

        SendMsgManager.getInstance().cancelAllSending();
        CurrentGroupHolder.getInstance().clearListeners();
        IMClient.getInstance().clearTask();
        BackgroundExecutor.getInstance().clear();
        // The flag returns to false after teardown, so listener changes work again; the send
        // thread and its listener are not touched.
        destroyed.set(false);
    }


    public static void releaseMeetingAudio() {
        MeetingAudioManager.release();
    }

    /**
     * 发送消息
     *
     * @param sendMsg
     */
    public static void enqueueSend(SendMessageItem sendMsg) {
        Message2 msg = new Message2();
        msg.what = 6;
        msg.put("SendMsg", sendMsg);
        // SendThread.handle picks this up by what 6 and reads the item back under SendMsg.
        getSendThread().enqueue(msg, 0);
    }

    /**
     * 取消消息发送
     *
     * @param msgId
     */
    public static void cancelMessage(String msgId) {
        CurrentGroupHolder.getInstance().cancelMessage(msgId);
    }
}
