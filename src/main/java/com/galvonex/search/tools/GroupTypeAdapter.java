/*
 * Builds a Group from one JSON object for Gson, copying each field only when its key is present
 * and, for most keys, non-null, so skipped keys keep the Group default. A nested param object is
 * read for notification and call fields and is also kept whole as text. A nested lastMsg is handed
 * back to the Gson context as a RecMessageItem. Later reads overwrite values set by earlier ones,
 * so the order of the steps matters.
 */
package com.galvonex.search.tools;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.search.entity.SearchInfoResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupTypeAdapter implements JsonDeserializer<Group> {
    
    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Group group = new Group();
        JsonObject obj = json.getAsJsonObject();
        if (SearchInfoResult.isValueNotNull(obj, "groupId"))
            group.groupId = obj.get("groupId").getAsString();
        if (SearchInfoResult.isValueNotNull(obj, "groupType"))
            group.groupType = obj.get("groupType").getAsInt();
        // groupName 缺失或为 null 时置为 ""
        if (obj.has("groupName") && !obj.get("groupName").isJsonNull()) {
            group.groupName = obj.get("groupName").getAsString();
        }else {
            group.groupName = "";
        }
        // The top-level mCallStatus is read first and is replaced by param's mCallStatus when the
        // param object carries one.
        if (obj.has("mCallStatus") && !obj.get("mCallStatus").isJsonNull()) {
            group.mCallStatus = obj.get("mCallStatus").getAsInt();
        }
        if (SearchInfoResult.isValueNotNull(obj, "unreadCount"))
            group.unreadCount = obj.get("unreadCount").getAsInt();
        if (SearchInfoResult.isValueNotNull(obj, "headerUrl"))
            group.headerUrl = obj.get("headerUrl").getAsString();
        
        // Clamps negative counts to zero; for example, -3 becomes 0.
        if (group.unreadCount < 0)
            group.unreadCount = 0;
        
        if (obj.has("param") && !obj.get("param").isJsonNull()) {
            JsonObject param = obj.get("param").getAsJsonObject();
            if (param != null) {
                if (param.has("notifyDesc"))
                    group.notifyDesc = param.get("notifyDesc").getAsString();
                if (param.has("oppoNotifyStatus"))
                    group.oppoNotifyStatus = param.get("oppoNotifyStatus").getAsString();
                if (param.has("notifyType"))
                    group.notifyType = param.get("notifyType").getAsInt();
                if (param.has("mCallStatus") && !param.get("mCallStatus").isJsonNull())
                    group.mCallStatus = param.get("mCallStatus").getAsInt();
                if (param.has("mCallStartTime") && !param.get("mCallStartTime").isJsonNull())
                    group.mCallStartTime = param.get("mCallStartTime").getAsLong();
                // The param key mCallCreator fills the field mCallOrganizer.
                if (param.has("mCallCreator") && !param.get("mCallCreator").isJsonNull())
                    group.mCallOrganizer = param.get("mCallCreator").getAsString();
                if (param.has("channelId") && !param.get("channelId").isJsonNull())
                    group.channelId = param.get("channelId").getAsString();
                if (param.has("groupClass") && !param.get("groupClass").isJsonNull())
                    group.groupClass = param.get("groupClass").getAsString();
                // The whole param object is kept as its JSON text, including keys not copied into
                // fields.
                group.params = param.toString();
            }
        }
        if (SearchInfoResult.isValueNotNull(obj, "status"))
            group.status = obj.get("status").getAsInt();
        
        if (obj.has("lastMsgId") && !obj.get("lastMsgId").isJsonNull())
            group.lastMsgId = obj.get("lastMsgId").getAsString();
        if (obj.has("lastMsgSendTime") && !obj.get("lastMsgSendTime").isJsonNull())
            group.lastMsgSendTime = obj.get("lastMsgSendTime").getAsString();
        // menu is stored as raw JSON text, not parsed.
        if (obj.has("menu") && !obj.get("menu").isJsonNull())
            group.menuStr = obj.get("menu").toString();
        // fold arrives as a boolean and is stored as 1 or 0.
        if (SearchInfoResult.isValueNotNull(obj, "fold"))
            group.fold = obj.get("fold").getAsBoolean() ? 1 : 0;
        
        // manager is 0 whenever the key is absent.
        if (obj.has("manager"))
            group.manager = obj.get("manager").getAsInt();
        else group.manager = 0;
        
        // lastMsg is parsed by whatever deserializer the context has for RecMessageItem. When that
        // yields a message, its msgId and sendTime replace the top-level lastMsgId and
        // lastMsgSendTime read above.
        if (obj.has("lastMsg")) {
            group.lastMsg = context.deserialize(obj.get("lastMsg"), RecMessageItem.class);
            
            if (group.lastMsg != null) {
                group.lastMsgId = group.lastMsg.msgId;
                group.lastMsgSendTime = group.lastMsg.sendTime;
            }
        }
        
        if (obj.has("participantIds") && !obj.get("participantIds").isJsonNull()) {
            JsonArray pid = obj.get("participantIds").getAsJsonArray();
            for (int i = 0; i < pid.size(); i++) {
                group.paticipantIds.add(pid.get(i).getAsString());
            }
        }
        // Together with the next check, this separates two cases. An absent participantIds key
        // always ends as a fresh empty list, while a present key that leaves the list empty ends
        // as null.
        if (group.paticipantIds != null && group.paticipantIds.size() == 0)
            group.paticipantIds = null;
        
        if (!obj.has("participantIds"))
            group.paticipantIds = new ArrayList<>();

        // managerIds is kept as raw JSON text rather than a parsed list.
        if (obj.has("managerIds") && !obj.get("managerIds").isJsonNull()) {
            group.managerIds = obj.get("managerIds").toString();
        }
        
        if (SearchInfoResult.isValueNotNull(obj, "updateFlag"))
            group.updateFlag = obj.get("updateFlag").getAsString();

        if (obj.has("appUpdateTime") && !obj.get("appUpdateTime").isJsonNull())
            group.appUpdateTime = obj.get("appUpdateTime").getAsString();

        if (obj.has("extendUpdateTime") && !obj.get("extendUpdateTime").isJsonNull()) {
            group.extendUpdateTime = obj.get("extendUpdateTime").getAsString();
        }
        return group;
    }

}
