/*
 * Runs a single thread that sends queued messages one after another through IMClient. submit first
 * notifies SendMsgManager's before-send listeners, then adds the item to an unbounded
 * LinkedBlockingQueue. The loop takes each item, sends a clone whose param JSON has several keys
 * removed, and passes each SendResult to SendMsgManager.notifyAfterSend.
 */
package com.galvonex.im.fetch;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.result.SendResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SendQueueThread extends Thread {
    private AtomicBoolean running = new AtomicBoolean(true);
    private BlockingQueue<SendMessageItem> sendQueue;

    /**
     * The thread starts in the constructor, so the first getInstance call sets the send loop
     * running.
     */
    private SendQueueThread() {
        sendQueue = new LinkedBlockingQueue<>();
        start();
    }

    public static SendQueueThread getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean submit(SendMessageItem item) {
        return enqueueItem(item, true);
    }

    /**
     * With callBefore false the item is queued without calling the before-send listeners. The
     * return value is the queue's add result, or false if there is no queue.
     */
    public boolean enqueueItem(SendMessageItem item, boolean callBefore) {
        if (sendQueue == null) {
            return false;
        }
        if (callBefore) {
            SendMsgManager.getInstance().notifyBeforeSend(item);
        }
        return sendQueue.add(item);
    }

    public void clear(){
        if(sendQueue != null) {
            sendQueue.clear();
        }
    }

    @Override
    public void run() {
        super.run();
        // An interrupt while waiting on take is printed and the loop keeps going.
        while (running.get()) {
            try {
                sendItem(sendQueue.take());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendItem(final SendMessageItem item) {
        SendMessageItem sendItem = stripUploadParams(item);
        IMClient.getInstance().sendMessage(sendItem, new ResultCallback() {
            @Override
            public void onResult(Object resultObject) {
                SendResult result = (SendResult) resultObject;
                handleResult(result);
            }

            public void handleResult(SendResult result) {
                SendMsgManager.getInstance().notifyAfterSend(result);
            }
        });
    }

    /**
     * Works on a clone, so the queued item's param is left as it was. The removed keys are
     * oriPath, sendOriginImg, width and height, plus msgType unless the item's type is 14. For
     * example, {"oriPath":"a","width":1,"url":"u"} becomes {"url":"u"}.
     */
    private SendMessageItem stripUploadParams(SendMessageItem item) {
        SendMessageItem clone = (SendMessageItem) item.clone();
        String param = item.param;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject paramObj = new JSONObject(param);
                if (paramObj.has("oriPath")) {
                    paramObj.remove("oriPath");
                }
                if (paramObj.has("sendOriginImg")) {
                    paramObj.remove("sendOriginImg");
                }
                if (item.msgType != 14) {
                    if (paramObj.has("msgType")) {
                        paramObj.remove("msgType");
                    }
                }
                if (paramObj.has("width")) {
                    paramObj.remove("width");
                }
                if (paramObj.has("height")) {
                    paramObj.remove("height");
                }
                param = paramObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If the JSON could not be parsed, the clone keeps the original param string unchanged.
        clone.param = param;
        return clone;
    }

    private static class InstanceHolder {
        private static final SendQueueThread INSTANCE = new SendQueueThread();
    }
}
