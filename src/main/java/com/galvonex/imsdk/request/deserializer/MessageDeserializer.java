/*
 * Builds a YunMessage from one JSON object for Gson, with deserialize handing straight to
 * parseMessage. Required fields are read directly, and each optional field is read only when
 * ConcernExecutor.isValueNotNull accepts it, so absent fields keep the YunMessage defaults. The
 * nested "param" object is kept as raw JSON text and also mined for notification fields.
 */
package com.galvonex.imsdk.request.deserializer;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.imsdk.entity.YunMessage;

import java.lang.reflect.Type;

public class MessageDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseMessage(json, typeOfT, context);
    }

    /**
     * json must be a JSON object, or getAsJsonObject throws. msgId and fromUserId are read without
     * a presence check: JsonObject.get returns null for a missing key, so the getAs call then
     * throws a NullPointerException.
     */
    public YunMessage parseMessage(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        YunMessage message = new YunMessage();
        JsonObject jsonObject = json.getAsJsonObject();
        message.msgId = jsonObject.get("msgId").getAsString();
        if (ConcernExecutor.isValueNotNull(jsonObject, "clientMsgId"))
            message.clientMsgId = jsonObject.get("clientMsgId").getAsString();
        message.fromUserId = jsonObject.get("fromUserId").getAsString();
        if (ConcernExecutor.isValueNotNull(jsonObject, "nickname"))
            message.nickname = jsonObject.get("nickname").getAsString();
        if (ConcernExecutor.isValueNotNull(jsonObject, "sendTime"))
            message.sendTime = jsonObject.get("sendTime").getAsString();
        // Unlike the other optional fields, content never stays null: a missing or null value
        // becomes an empty string.
        if (ConcernExecutor.isValueNotNull(jsonObject, "content"))
            message.content = jsonObject.get("content").getAsString();
        else
            //消息不存在内容时填充为空
            message.content = "";
        if (ConcernExecutor.isValueNotNull(jsonObject, "msgLen"))
            message.msgLen = jsonObject.get("msgLen").getAsInt();
        if (ConcernExecutor.isValueNotNull(jsonObject, "msgType"))
            message.msgType = jsonObject.get("msgType").getAsInt();
        if (ConcernExecutor.isValueNotNull(jsonObject, "status"))
            message.status = jsonObject.get("status").getAsInt();
        if (ConcernExecutor.isValueNotNull(jsonObject, "direction"))
            message.direction = jsonObject.get("direction").getAsInt();
        if (ConcernExecutor.isValueNotNull(jsonObject, "sourceMsgId"))
            message.sourceMsgId = jsonObject.get("sourceMsgId").getAsString();
        if (ConcernExecutor.isValueNotNull(jsonObject, "fromClientId"))
            message.fromClientId = jsonObject.get("fromClientId").getAsString();
        // param is checked with has/isJsonNull rather than isValueNotNull, and it must be a JSON
        // object, because getAsJsonObject("param") casts it.
        if (jsonObject.has("param") && !jsonObject.get("param").isJsonNull()) {
            // Keeps the whole param object as its JSON text, so keys not parsed below are still
            // available to callers.
            message.param = jsonObject.get("param").toString();
            JsonObject jsonParam = jsonObject.getAsJsonObject("param");
            if (ConcernExecutor.isValueNotNull(jsonParam, "notifyDesc")) {
                message.notifyDesc = jsonParam.get("notifyDesc").getAsString();
            }
            if (ConcernExecutor.isValueNotNull(jsonParam, "notifyType")) {
                message.notifyType = jsonParam.get("notifyType").getAsInt();
            }
            // This must run after status is read above. A missing or empty notifyDesc gives 1;
            // otherwise status is copied. For example, param {"notifyDesc":"x"} with status 3
            // gives 3, and param {} gives 1. When param is absent, notifyStatus is not set here.
            message.notifyStatus = TextUtils.isEmpty(message.notifyDesc) ? 1 : message.status;
            if (ConcernExecutor.isValueNotNull(jsonParam, "important")) {
                message.important = jsonParam.get("important").getAsBoolean();
            }
        }

        return message;
    }
}
