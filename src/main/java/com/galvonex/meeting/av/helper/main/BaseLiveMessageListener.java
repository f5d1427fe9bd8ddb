/*
 * Routes incoming live SDK messages by type: text goes straight to onTextMessage, while a custom
 * message's bytes are read as a JSON object whose userAction and actionParam are passed to
 * onCmdMessage, so subclasses implement only those two callbacks.
 */
package com.galvonex.meeting.av.helper.main;

import com.tencent.ilivesdk.data.ILiveMessage;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseLiveMessageListener implements LiveMessageCallback {

    @Override
    public void onNewMessage(ILiveMessage message) {
        switch (message.getMsgType()) {
            case 0: // 文本消息
                handleTextMessage((ILiveTextMessage) message);
                break;
            case 5: // 自定义消息
                handleCustomMsg((ILiveCustomMessage) message);
                break;
            // Other message types are dropped.
            default:
                break;
        }
    }

    private void handleCustomMsg(ILiveCustomMessage message) {
        String content = new String(message.getData());
        JSONTokener t = new JSONTokener(content);
        try {
            JSONObject jo = (JSONObject) t.nextValue();
            // A missing or non-integer userAction or a missing actionParam throws JSONException,
            // so the message is logged and dropped without reaching onCmdMessage.
            int cmd = jo.getInt("userAction");
            String param = jo.getString("actionParam");
            onCmdMessage(message.getSender(), cmd, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleTextMessage(ILiveTextMessage message) {
        onTextMessage(message.getSender(), message.getText());
    }
}
