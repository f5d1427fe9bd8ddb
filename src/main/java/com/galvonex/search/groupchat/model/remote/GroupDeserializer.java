/*
 * Converts one JSON group object into a Group, copying each field only when its key is present
 * and, for most keys, not JSON null, so absent keys leave Group's defaults in place. Top-level
 * fields are read first, and values from the nested "param" object and from "lastMsg" then
 * overwrite some of them, so the order of the blocks decides which source wins. Some nested
 * structures ("param", "menu", "managerIds") are kept as raw JSON text rather than parsed.
 * SearchGroupRequest registers it with Gson for the Group type.
 */
package com.galvonex.search.groupchat.model.remote;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GroupDeserializer implements JsonDeserializer<Group> {

    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Group group = new Group();

        JsonObject object = json.getAsJsonObject();
        if (GsonUtils.isValueNotNull(object, "groupId")) {
            group.groupId = object.get("groupId").getAsString();
        }
        if (GsonUtils.isValueNotNull(object, "groupType")) {
            group.groupType = object.get("groupType").getAsInt();
        }
        // Unlike the other fields, a missing or null groupName becomes an empty string rather than
        // keeping Group's default.
        if (!object.has("groupName") || object.get("groupName").isJsonNull()) {
            group.groupName = "";
        } else {
            group.groupName = object.get("groupName").getAsString();
        }
        // A top-level mCallStatus is read here, but a non-null mCallStatus inside "param" below
        // replaces it.
        if (object.has("mCallStatus") && !object.get("mCallStatus").isJsonNull()) {
            group.mCallStatus = object.get("mCallStatus").getAsInt();
        }
        if (GsonUtils.isValueNotNull(object, "unreadCount")) {
            group.unreadCount = object.get("unreadCount").getAsInt();
        }

        if (GsonUtils.isValueNotNull(object, "headerUrl")) {
            group.headerUrl = object.get("headerUrl").getAsString();
        }
        // Runs after the read, so it clamps whatever value unreadCount holds at this point; a
        // server value of -3 becomes 0.
        if (group.unreadCount < 0) {
            group.unreadCount = 0;
        }

        if (object.has("param")
                && !object.get("param").isJsonNull()) {
            // If "param" is present but not an object, getAsJsonObject throws
            // IllegalStateException, which propagates out of deserialize.
            JsonObject paramObj = object.get("param").getAsJsonObject();
            if (paramObj != null) {
                if (paramObj.has("notifyDesc")) {
                    group.notifyDesc = paramObj.get("notifyDesc").getAsString();
                }
                if (paramObj.has("oppoNotifyStatus")) {
                    group.oppoNotifyStatus = paramObj.get("oppoNotifyStatus").getAsString();
                }
                if (paramObj.has("notifyType")) {
                    group.notifyType = paramObj.get("notifyType").getAsInt();
                }
                if (paramObj.has("mCallStatus") && !paramObj.get("mCallStatus").isJsonNull()) {
                    group.mCallStatus = paramObj.get("mCallStatus").getAsInt();
                }
                if (paramObj.has("mCallStartTime") && !paramObj.get("mCallStartTime").isJsonNull()) {
                    group.mCallStartTime = paramObj.get("mCallStartTime").getAsLong();
                }
                if (paramObj.has("mCallCreator") && !paramObj.get("mCallCreator").isJsonNull()) {
                    // The server key mCallCreator is stored in the mCallOrganizer field.
                    group.mCallOrganizer = paramObj.get("mCallCreator").getAsString();
                }
                if (paramObj.has("channelId") && !paramObj.get("channelId").isJsonNull()) {
                    group.channelId = paramObj.get("channelId").getAsString();
                }
                if (paramObj.has("groupClass") && !paramObj.get("groupClass").isJsonNull()) {
                    group.groupClass = paramObj.get("groupClass").getAsString();
                }

                // Whatever the keys above extracted, the whole param object is also kept as its
                // JSON text, e.g. {"notifyType":1}.
                group.params = paramObj.toString();
            }
        }
        if (GsonUtils.isValueNotNull(object, "status")) {
            group.status = object.get("status").getAsInt();
        }
        if (object.has("lastMsgId") && !object.get("lastMsgId").isJsonNull()) {
            group.lastMsgId = object.get("lastMsgId").getAsString();
        }
        if (object.has("lastMsgSendTime") && !object.get("lastMsgSendTime").isJsonNull()) {
            group.lastMsgSendTime = object.get("lastMsgSendTime").getAsString();
        }
        if (object.has("menu") && !object.get("menu").isJsonNull()) {
            // The menu value is stored as serialized JSON text without being parsed.
            group.menuStr = object.get("menu").toString();

        }
        if (GsonUtils.isValueNotNull(object, "fold")) {
            // The boolean fold is stored as an int: true becomes 1 and false becomes 0.
            group.fold = object.get("fold").getAsBoolean() ? 1 : 0;
        }

        // A missing manager key resets manager to 0; customFold below follows the same rule.
        if (object.has("manager")) {
            group.manager = object.get("manager").getAsInt();
        } else {
            group.manager = 0;
        }

        if (object.has("lastMsg")) {
            // lastMsg goes through the context, so any adapter registered for RecMessageItem on
            // the calling Gson is used; when it yields an object, its id, send time and sender
            // overwrite the lastMsgId and lastMsgSendTime read from the top level above.
            group.lastMsg = context.deserialize(object.get("lastMsg"), RecMessageItem.class);
            if (group.lastMsg != null) {
                group.lastMsgId = group.lastMsg.msgId;
                group.lastMsgSendTime = group.lastMsg.sendTime;
                group.lastMsgFromUserId = group.lastMsg.fromUserId;
            }
        }

        // Each array element is read as a string and appended to the paticipantIds list that Group
        // already holds.
        if (object.has("participantIds")
                && !object.get("participantIds").isJsonNull()) {
            JsonArray participants = object.get("participantIds")
                    .getAsJsonArray();
            for (int i = 0; i < participants.size(); ++i) {
                String id = participants.get(i).getAsString();
                group.paticipantIds.add(id);
            }
        }
        // Outcome per input: a non-empty array leaves the filled list; an empty array, or a JSON
        // null with an empty existing list, ends as null; no key at all ends as a new empty list,
        // because the check below runs last.
        if (group.paticipantIds != null && group.paticipantIds.size() == 0) {
            group.paticipantIds = null;
        }

        if (!object.has("participantIds")) {
            group.paticipantIds = new ArrayList<String>();
        }

        if (object.has("managerIds")
                && !object.get("managerIds").isJsonNull()) {
            // managerIds is kept as the array's JSON text, e.g. ["a","b"], not as a list.
            group.managerIds = object.get("managerIds").toString();
        }

        if (GsonUtils.isValueNotNull(object, "updateFlag")) {
            group.updateFlag = object.get("updateFlag").getAsString();
        }

        if (object.has("appUpdateTime")
                && !object.get("appUpdateTime").isJsonNull()) {
            group.appUpdateTime = object.get("appUpdateTime").getAsString();
        }
        if (object.has("extendUpdateTime")
                && !object.get("extendUpdateTime").isJsonNull()) {
            group.extendUpdateTime = object.get("extendUpdateTime")
                    .getAsString();
        }
        if (object.has("robotUpdateTime")
                && !object.get("robotUpdateTime").isJsonNull()) {
            group.robotUpdateTime = object.get("robotUpdateTime").getAsLong();
        }
        if (object.has("lastReadMsgId")
                && !object.get("lastReadMsgId").isJsonNull()) {
            group.lastReadMsgId = object.get("lastReadMsgId").getAsString();
        }
        if (object.has("msgChgUpdateTime")
                && !object.get("msgChgUpdateTime").isJsonNull()) {
            group.msgChgUpdateTime = object.get("msgChgUpdateTime".toString()).getAsLong();
        }

        // A fresh map is built only when nickNames is a JSON object; entries with an empty key are
        // dropped, and a JSON null value is stored as an empty string, so {"u1":null} maps u1 to
        // "".
        if (object.has("nickNames") && !object.get("nickNames").isJsonNull() && object.get("nickNames").isJsonObject()) {
            group.nicknames = new HashMap<String, String>();
            Set<Map.Entry<String, JsonElement>> entrySet = object.get("nickNames").getAsJsonObject().entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }
                String nickName = value.isJsonNull() ? "" : value.getAsString();
                group.nicknames.put(key, nickName);
            }
        }
        if (object.has("customFold")) {
            group.customFold = object.get("customFold").getAsInt();
        } else {
            group.customFold = 0;
        }
        if (object.has("userEids")) {
            group.userEids = object.get("userEids").getAsString();
            // parseUserEids runs right after the raw userEids string is stored.
            group.parseUserEids();
        }

        return group;

    }
}
