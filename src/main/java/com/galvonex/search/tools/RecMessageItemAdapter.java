/*
 * Builds a RecMessageItem from one JSON object for Gson, copying optional fields only when
 * SearchInfoResult.isValueNotNull accepts them. A present, non-null param object is kept whole as
 * text and is also read for the notification, importance and background fields.
 */
package com.galvonex.search.tools;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.search.entity.SearchInfoResult;

import java.lang.reflect.Type;

public class RecMessageItemAdapter implements JsonDeserializer<RecMessageItem> {
    @Override
    public RecMessageItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RecMessageItem message = new RecMessageItem();
        JsonObject obj = json.getAsJsonObject();
        // msgId and fromUserId are read without a guard, so the JSON must carry both with non-null
        // values or the read fails.
        message.msgId = obj.get("msgId").getAsString();
        if (SearchInfoResult.isValueNotNull(obj, "clientMsgId"))
            message.clientMsgId = obj.get("clientMsgId").getAsString();
        message.fromUserId = obj.get("fromUserId").getAsString();
        if (SearchInfoResult.isValueNotNull(obj, "nickname"))
            message.nickname = obj.get("nickname").getAsString();
        if (SearchInfoResult.isValueNotNull(obj, "sendTime"))
            message.sendTime = obj.get("sendTime").getAsString();
        // content falls back to an empty string, so this method never leaves it unset.
        if (SearchInfoResult.isValueNotNull(obj, "content"))
            message.content = obj.get("content").getAsString();
        else
            message.content = "";
        if (SearchInfoResult.isValueNotNull(obj, "msgLen"))
            message.msgLen = obj.get("msgLen").getAsInt();
        if (SearchInfoResult.isValueNotNull(obj, "msgType"))
            message.msgType = obj.get("msgType").getAsInt();
        if (SearchInfoResult.isValueNotNull(obj, "status"))
            message.status = obj.get("status").getAsInt();
        if (SearchInfoResult.isValueNotNull(obj, "direction"))
            message.direction = obj.get("direction").getAsInt();
        if (SearchInfoResult.isValueNotNull(obj, "sourceMsgId"))
            message.sourceMsgId = obj.get("sourceMsgId").getAsString();
        if (SearchInfoResult.isValueNotNull(obj, "fromClientId"))
            message.fromClientId = obj.get("fromClientId").getAsString();

        if (obj.has("param") && !obj.get("param").isJsonNull()) {
            // paramJson holds param's full JSON text, including keys that are not copied into
            // fields.
            message.paramJson = obj.get("param").toString();
            JsonObject param = obj.getAsJsonObject("param");
            if (param.has("notifyDesc"))
                message.notifyDesc = param.get("notifyDesc").getAsString();
            if (param.has("notifyType"))
                message.notifyType = param.get("notifyType").getAsInt();
            if (param.has("important"))
                message.important =  param.get("important").getAsBoolean();
            // bgType becomes "0" only when param exists without it; with no param, bgType keeps
            // the RecMessageItem default.
            if (param.has("bgType"))
                message.bgType =  param.get("bgType").getAsString();
            else
                message.bgType = "0";
        }
        return message;
    }
}
