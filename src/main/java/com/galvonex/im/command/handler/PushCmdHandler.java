/*
 * Parses the JSON string carried in a push command's msg field and hands the raw string and its
 * msgId to the push registrar. It then sends an ack naming the command, device, msgId and pushId
 * through the service proxy. getCmd supplies the ack's cmd value, so a subclass that overrides it
 * sends acks under its own name.
 */
package com.galvonex.im.command.handler;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.PushRegistrar;
import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.imsdk.mars.query.QueryTask;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.utils.DeviceIdProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push
 */

public class PushCmdHandler extends AbsCmdHandler {

    /**
     * Holds the fields read from the push payload; of these, only msgId and pushId reach the ack.
     */
    static class PushMessage2 {
        int mode;
        int badge;
        String groupId;
        String msgId;
        String content;
        String pushId;
        String title;
        String newContent;

        @Override
        public String toString() {
            return "Foo{" +
                    "mode=" + mode +
                    ", badge=" + badge +
                    ", groupId='" + groupId + '\'' +
                    ", msgId='" + msgId + '\'' +
                    ", content='" + content + '\'' +
                    ", pushId='" + pushId + '\'' +
                    ", title='" + title + '\'' +
                    ", newContent='" + newContent + '\'' +
                    '}';
        }

    }

    @Override
    protected void process(final JSONObject json) {

        final String msg = json.optString("msg");
        if (msg == null) return;
        try {
            // A missing msg yields an empty string that fails to parse here, so nothing is handled
            // or acked; any JSONException is printed and swallowed.
            final JSONObject pushJson = new JSONObject(msg);
            PushMessage2 message = new PushMessage2();
            message.content = pushJson.optString("content");
            message.groupId = pushJson.optString("groupId");
            message.msgId = pushJson.optString("msgId");
            message.mode = pushJson.optInt("mode");
            message.badge = pushJson.optInt("badge");
            message.pushId = pushJson.optString("pushId");
            message.title = pushJson.optString("title");
            message.newContent = pushJson.optString("newContent");
            // The registrar gets the unparsed string, not the parsed fields.
            PushRegistrar.handlePushMessage(MelvenixApplication.getContext(), message.msgId, msg);

            // Sent only after the registrar call returns normally.
            sendAck(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendAck(PushMessage2 msg) {
        // A failed put stops the ack from being sent; the error is only printed.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", getCmd());
            json.put("type", "ack");
            json.put("deviceId", DeviceIdProvider.getInstance().getDeviceId());
            json.put("msgId", msg.msgId);
            json.put("pushId", msg.pushId);
            MarsServiceProxy.getInstance().send(new QueryTask(json, new JSONObject(), "push_ack"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCmd() {
        return "push";
    }
}
