/*
 * Turns a raw push payload into a PushMessage and carries it between components. parseMessage
 * accepts three payload shapes, fills content and type, and picks the room id by call mode.
 * toJSONString and fromJSON convert the fields to and from a flat JSON string. helpPutIntentExtra
 * puts either that string or the Serializable object into an Intent, and isXTMessage tests the
 * type that parsing derived.
 */
package com.melvenix.android.domain;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.galvonex.log.Logger2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Serializable {

    /**
     * Fixed so that an instance serialized into an Intent extra reads back against the same class
     * shape.
     */
    private static final long serialVersionUID = -1910538696085376894L;

    public static final String NOTIFICATION_BAIDU_PUSH_MESSAGE = "NOTIFICATION_BAIDU_PUSH_MESSAGE";
    public static final String NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR = "NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR";

    /**
     * Mode values parseMessage checks to decide whether muteRing and a room id are read.
     */
    private static final int MODE_AUDIO = 3;
    private static final int MODE_LIVE = 5;
    private static final int MODE_VIDEO = 6;
    private static final int MODE_OPPO_CALL = 101;
    private static final int MODE_CALL = 8;

    public String id;
    public String content;
    public String eid;
    public String networkId;
    public String type;
    public String groupId;
    public String groupName;
    public String action;
    public int mode;
    public String date;
    public String publicId;
    public String yzjRoomId;
    public boolean muteRing;
    public int badge;
    public int todoType;
    /**
     * The raw "t" value as received, whereas type holds the mapped value.
     */
    public String t;

    public String newContent;
    public String title;


    /**
     * Same as the two-argument form with an id of "".
     */
    public static PushMessage parseMessage(String message) throws JSONException {
        return parseMessage(message, "");
    }

    public static PushMessage parseMessage(String message, String id) throws JSONException {
        PushMessage pushMessage = new PushMessage();
        pushMessage.id = id;
        parseMessage(pushMessage, message);
        return pushMessage;
    }

    /**
     * Handles three shapes: a top-level "content" key; an "aps" object with an optional "alert"
     * plus an optional "userinfo" object; or neither, in which case the whole raw string becomes
     * the content. Malformed JSON throws before any field is set. getString throws when userinfo
     * lacks "t" or "n".
     */
    private static void parseMessage(PushMessage pushMessage, String message) throws JSONException {
        Logger2.debug("parseMessage#message:" + message);
        JSONObject json = new JSONObject(message);

        if (json.has("content")) {
            pushMessage.content = json.getString("content");
            // A missing or empty "t" becomes "-1", and "0" is also mapped to "-1", which is the
            // value isXTMessage checks; any other value passes through. Example: t "0" gives type
            // "-1" while the t field keeps "0".
            String temp = TextUtils.isEmpty(json.optString("t")) ? "-1" : json.optString("t");
            pushMessage.type = temp.equalsIgnoreCase("0") ? "-1" : temp;
            pushMessage.t = json.optString("t");
        } else {
            if (json.has("aps")) {
                JSONObject aps = json.getJSONObject("aps");
                if (aps.has("alert")) {
                    pushMessage.content = aps.getString("alert");
                }
                if (json.has("userinfo")) {
                    JSONObject userInfo = json.getJSONObject("userinfo");
                    pushMessage.type = userInfo.getString("t");
                    pushMessage.networkId = userInfo.getString("n");
                }
            } else {
                pushMessage.content = message;
            }
        }

        // A payload with a title carries two texts: the text read above moves to newContent, and
        // the JSON's "newContent" becomes the content. That key must then be present, or getString
        // throws.
        if (!json.has("aps")) {
            if (json.has("title")) {
                pushMessage.title = json.getString("title");
                pushMessage.newContent = pushMessage.content;
                pushMessage.content = json.getString("newContent");
            }
        }

        pushMessage.mode = json.optInt("mode");
        pushMessage.groupId = json.optString("groupId");
        pushMessage.publicId = json.optString("publicId");
        // Only call-style modes read muteRing and a room id; all other modes leave them false and
        // null.
        if (pushMessage.mode == MODE_AUDIO || pushMessage.mode == MODE_LIVE
                || pushMessage.mode == MODE_VIDEO || pushMessage.mode == MODE_CALL
                || pushMessage.mode == MODE_OPPO_CALL) {
            pushMessage.muteRing = json.optBoolean("muteRing");
            // Each mode keeps its room id under a different key: modes 8 and 101 use "meetingId",
            // mode 3 uses "channelId", and modes 5 and 6 use "yzjRoomId".
            if (pushMessage.mode == MODE_CALL || pushMessage.mode == MODE_OPPO_CALL) {
                pushMessage.yzjRoomId = json.optString("meetingId");
            } else {
                if (pushMessage.mode == MODE_AUDIO) {
                    pushMessage.yzjRoomId = json.optString("channelId");
                } else {
                    pushMessage.yzjRoomId = json.optString("yzjRoomId");
                }
            }
        }
        pushMessage.badge = json.optInt("badge");
        pushMessage.action = json.optString("action");
        pushMessage.todoType = json.optInt("todoType");
    }

    public boolean isXTMessage() {
        return "-1".equals(type);
    }


    @Override
    public String toString() {
        return "PushMessage{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", eid='" + eid + '\'' +
                ", networkId='" + networkId + '\'' +
                ", type='" + type + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", action='" + action + '\'' +
                ", mode=" + mode +
                ", date='" + date + '\'' +
                ", publicId='" + publicId + '\'' +
                ", yzjRoomId='" + yzjRoomId + '\'' +
                ", muteRing=" + muteRing +
                ", badge=" + badge +
                ", todoType=" + todoType +
                ", t='" + t + '\'' +
                '}';
    }

    /**
     * Writes the same keys fromJSON reads back; title and newContent are not among them. org.json
     * drops a key whose value is null, and fromJSON's null fallbacks restore such a field as null.
     */
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("content", content);
            jsonObject.put("eid", eid);
            jsonObject.put("networkId", networkId);
            jsonObject.put("type", type);
            jsonObject.put("groupId", groupId);
            jsonObject.put("groupName", groupName);
            jsonObject.put("action", action);
            jsonObject.put("mode", mode);
            jsonObject.put("date", date);
            jsonObject.put("publicId", publicId);
            jsonObject.put("yzjRoomId", yzjRoomId);
            jsonObject.put("muteRing", muteRing);
            jsonObject.put("badge", badge);
            jsonObject.put("todoType", todoType);
            jsonObject.put("t", t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static PushMessage fromJSON(String jsonString) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return null;
        }

        PushMessage pushMessage = new PushMessage();
        pushMessage.id = jsonObject.optString("id", null);
        pushMessage.content = jsonObject.optString("content", null);
        pushMessage.eid = jsonObject.optString("eid", null);
        pushMessage.networkId = jsonObject.optString("networkId", null);
        pushMessage.type = jsonObject.optString("type", null);
        pushMessage.groupId = jsonObject.optString("groupId", null);
        pushMessage.groupName = jsonObject.optString("groupName", null);
        pushMessage.action = jsonObject.optString("action", null);
        pushMessage.mode = jsonObject.optInt("mode");
        pushMessage.date = jsonObject.optString("date", null);
        pushMessage.publicId = jsonObject.optString("publicId", null);
        pushMessage.yzjRoomId = jsonObject.optString("yzjRoomId", null);
        pushMessage.muteRing = jsonObject.optBoolean("muteRing");
        pushMessage.badge = jsonObject.optInt("badge");
        pushMessage.todoType = jsonObject.optInt("todoType");
        pushMessage.t = jsonObject.optString("t", null);
        return pushMessage;
    }

    /**
     * When the manufacturer is "samsung" in any case, the message goes in as a JSON string under
     * the _AS_JSONSTR key; on other devices it goes in as the Serializable object under the other
     * key, so a reader has to check both keys. A null intent is ignored.
     */
    public static void helpPutIntentExtra(Intent intent, PushMessage pushMessage) {
        if (intent == null) {
            return;
        }
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            intent.putExtra(
                    NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR,
                    pushMessage == null ? null : pushMessage.toJSONString());
        } else {
            intent.putExtra(NOTIFICATION_BAIDU_PUSH_MESSAGE, pushMessage);
        }
    }
}
