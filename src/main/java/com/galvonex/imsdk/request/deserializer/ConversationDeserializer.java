/*
 * Gson adapter that turns one conversation JSON object into a GroupEntity, copying each known key
 * only when it is present and defaulting or clamping some values. The nested lastMsg goes back
 * through the Gson context, so the YunMessage adapter registered in the same Gson builds it. The
 * param object is mined for notify and call fields and also kept whole as text. lastMsgId,
 * lastMsgSendTime and mCallStatus can each be written twice, so the order of steps decides which
 * source wins.
 */
package com.galvonex.imsdk.request.deserializer;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.util.ConcernExecutor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConversationDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        return deserializeConversation(json, typeOfT, context);
    }

    /**
     * json must be a JSON object, because getAsJsonObject is called on it unconditionally; every
     * field not found in it keeps the value a new GroupEntity starts with.
     */
    public GroupEntity deserializeConversation(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        GroupEntity conversation = new GroupEntity();

        JsonObject jo = json.getAsJsonObject();

        if (ConcernExecutor.isValueNotNull(jo, "groupId")) {
            conversation.groupId = jo.get("groupId").getAsString();
        }

        if (ConcernExecutor.isValueNotNull(jo, "groupType")) {
            conversation.groupType = jo.get("groupType").getAsInt();
        }

        // groupName becomes an empty string when it is missing or null, whereas the fields above
        // are left untouched in that case.
        if (jo.has("groupName") && !jo.get("groupName").isJsonNull()) {
            conversation.groupName = jo.get("groupName").getAsString();
        } else {
            conversation.groupName = "";
        }

        if (jo.has("mCallStatus") && !jo.get("mCallStatus").isJsonNull()) {
            conversation.mCallStatus = jo.get("mCallStatus").getAsInt();
        }

        if (ConcernExecutor.isValueNotNull(jo, "unreadCount")) {
            conversation.unreadCount = jo.get("unreadCount").getAsInt();
        }

        if (ConcernExecutor.isValueNotNull(jo, "headerUrl")) {
            conversation.headerUrl = jo.get("headerUrl").getAsString();
        }

        // Runs after parsing, so a negative count from the server, for example -3, is stored as 0.
        if (conversation.unreadCount < 0) {
            conversation.unreadCount = 0;
        }

        // Fields inside param are read after the top-level ones, so its mCallStatus overwrites a
        // top-level mCallStatus read earlier. Inside param, notifyDesc, oppoNotifyStatus and
        // notifyType are read only when their keys exist.
        if (jo.has("param") && !jo.get("param").isJsonNull()) {
            JsonObject joParam = jo.get("param").getAsJsonObject();
            if (joParam != null) {
                if (joParam.has("notifyDesc")) {
                    conversation.notifyDesc = joParam.get("notifyDesc").getAsString();
                }

                if (joParam.has("oppoNotifyStatus")) {
                    conversation.oppoNotifyStatus = joParam.get("oppoNotifyStatus").getAsString();
                }

                if (joParam.has("notifyType")) {
                    conversation.notifyType = joParam.get("notifyType").getAsInt();
                }
                if (joParam.has("mCallStatus") && !joParam.get("mCallStatus").isJsonNull()) {
                    conversation.mCallStatus = joParam.get("mCallStatus").getAsInt();
                }
                if (joParam.has("mCallStartTime") && !joParam.get("mCallStartTime").isJsonNull()) {
                    //多人语音开始时间
                    conversation.mCallStartTime = joParam.get("mCallStartTime").getAsLong();
                }
                if (joParam.has("mCallCreator") && !joParam.get("mCallCreator").isJsonNull()) {
                    //多人语音发起人
                    conversation.mCallOrganizer = joParam.get("mCallCreator").getAsString();
                }
                if (joParam.has("channelId") && !joParam.get("channelId").isJsonNull()) {
                    conversation.channelId = joParam.get("channelId").getAsString();
                }
                if (joParam.has("groupClass") && !joParam.get("groupClass").isJsonNull()) {
                    //群类型
                    conversation.groupClass = joParam.get("groupClass").getAsString();
                }

                // The whole param object is also stored as text, so keys not copied out above stay
                // available to later code.
                conversation.params = joParam.toString();
            }
        }

        if (ConcernExecutor.isValueNotNull(jo, "status")) {
            conversation.status = jo.get("status").getAsInt();
        }

        if (jo.has("lastMsgId") && !jo.get("lastMsgId").isJsonNull()) {
            conversation.lastMsgId = jo.get("lastMsgId").getAsString();
        }

        if (jo.has("lastMsgSendTime") && !jo.get("lastMsgSendTime").isJsonNull()) {
            conversation.lastMsgSendTime = jo.get("lastMsgSendTime").getAsString();
        }

        // menu, managerIds and userEids are stored as raw JSON text rather than as parsed
        // structures.
        if (jo.has("menu") && !jo.get("menu").isJsonNull()) {
            conversation.menuStr = jo.get("menu").toString();
        }

        // The boolean fold is stored as an int: true becomes 1 and false becomes 0.
        if (ConcernExecutor.isValueNotNull(jo, "fold")) {
            conversation.fold = jo.get("fold").getAsBoolean() ? 1 : 0;
        }

        // manager and customFold are read whenever their keys exist and are set to 0 when the keys
        // are absent.
        if (jo.has("manager")) {
            conversation.manager = jo.get("manager").getAsInt();
        } else {
            conversation.manager = 0;
        }

        // Runs after the top-level lastMsgId and lastMsgSendTime are read, so a parsed lastMsg
        // replaces both and also supplies lastMsgFromUserId.
        if (jo.has("lastMsg")) {
            conversation.lastMsg = context.deserialize(jo.get("lastMsg"), YunMessage.class);
            if (conversation.lastMsg != null) {
                conversation.lastMsgId = conversation.lastMsg.msgId;
                conversation.lastMsgSendTime = conversation.lastMsg.sendTime;
                conversation.lastMsgFromUserId = conversation.lastMsg.fromUserId;
            }
        }

        // 群成员为空时设置为null
        if (jo.has("participantIds") && !jo.get("participantIds").isJsonNull()) {
            // Each id is appended to the paticipantIds list the entity already holds.
            JsonArray array = jo.get("participantIds").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                conversation.paticipantIds.add(array.get(i).getAsString());
            }
        }

        // Together with the next check: a key that is present but yields no ids leaves
        // paticipantIds null, while an absent key gives a fresh empty ArrayList. For example,
        // "participantIds": [] ends as null, and a JSON with no such key ends as an empty list.
        if (null != conversation.paticipantIds && 0 == conversation.paticipantIds.size()) {
            conversation.paticipantIds = null;
        }
        if (!jo.has("participantIds")) {
            conversation.paticipantIds = new ArrayList<>();
        }

        if (jo.has("managerIds") && !jo.get("managerIds").isJsonNull()) {
            conversation.managerIds = jo.get("managerIds").toString();
        }

        if (ConcernExecutor.isValueNotNull(jo, "updateFlag")) {
            conversation.updateFlag = jo.get("updateFlag").getAsString();
        }

        if (jo.has("appUpdateTime") && !jo.get("appUpdateTime").isJsonNull()) {
            conversation.appUpdateTime = jo.get("appUpdateTime").getAsString();
        }
        if (jo.has("extendUpdateTime") && !jo.get("extendUpdateTime").isJsonNull()) {
            conversation.extendUpdateTime = jo.get("extendUpdateTime").getAsString();
        }
        if (jo.has("robotUpdateTime") && !jo.get("robotUpdateTime").isJsonNull()) {
            conversation.robotUpdateTime = jo.get("robotUpdateTime").getAsLong();
        }

        if (jo.has("lastReadMsgId") && !jo.get("lastReadMsgId").isJsonNull()) {
            conversation.lastReadMsgId = jo.get("lastReadMsgId").getAsString();
        }
        if (jo.has("msgChgUpdateTime") && !jo.get("msgChgUpdateTime").isJsonNull()) {
            conversation.msgChgUpdateTime = jo.get("msgChgUpdateTime").getAsLong();
        }
        // Only the object form is read, mapping each user id to a nickname. A JSON null nickname
        // is stored as an empty string, and entries with an empty user id are skipped.
        if (jo.has("nickNames") && !jo.get("nickNames").isJsonNull() && jo.get("nickNames").isJsonObject()) {
            conversation.nicknames = new HashMap<>();
            JsonObject nickNames = jo.get("nickNames").getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> set = nickNames.entrySet();
            for (Map.Entry<String, JsonElement> entry : set) {
                if (null == entry) {
                    continue;
                }
                String userId = entry.getKey();
                JsonElement value = entry.getValue();
                if (!TextUtils.isEmpty(userId) && null != value) {
                    String nickName = value.isJsonNull() ? "" : value.getAsString();
                    conversation.nicknames.put(userId, nickName);
                }
            }
        }

        if (jo.has("customFold")) {
            conversation.customFold = jo.get("customFold").getAsInt();
        } else {
            conversation.customFold = 0;
        }
        if (jo.has("userEids") && !jo.get("userEids").isJsonNull()) {
            conversation.userEids = jo.get("userEids").getAsJsonArray().toString();
        }

        return conversation;
    }

}
