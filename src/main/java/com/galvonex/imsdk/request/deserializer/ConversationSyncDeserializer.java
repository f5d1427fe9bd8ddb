/*
 * Gson adapter that builds a ConversationSync from one sync response object. Scalar fields are
 * copied when their keys exist. Each element of list is deserialized through the Gson context, so
 * the GroupEntity adapter registered in the calling Gson builds it. The updatePerson array becomes
 * a list of strings, and the result receives a newly built conversation list in place of its
 * default one.
 */
package com.galvonex.imsdk.request.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.request.ConversationSync;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConversationSyncDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        return deserializeConversationList(json, typeOfT, context);
    }

    public ConversationSync deserializeConversationList(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ConversationSync conversationSync = new ConversationSync();
        JsonElement jsonObject = json.getAsJsonObject();
        if (!jsonObject.isJsonNull()) {
            JsonObject jo = jsonObject.getAsJsonObject();

            // A key that is present is read directly. count, updateTime, unreadTotal and more keep
            // the fresh object's values of 0, null, 0 and false when their keys are absent.
            if (jo.get("count") != null) {
                int count = jo.get("count").getAsInt();
                conversationSync.setCount(count);
            }

            if (jo.get("updateTime") != null) {
                conversationSync.setUpdateTime(jo.get("updateTime")
                        .getAsString());
            }

            if (jo.get("unreadTotal") != null) {
                conversationSync.setUnreadTotal(jo.get("unreadTotal").getAsInt());
            }

            // Clamped after reading, so an unreadTotal of -5 is stored as 0.
            if (conversationSync.getUnreadTotal() < 0) {
                conversationSync.setUnreadTotal(0);
            }

            if (jo.get("more") != null) {
                conversationSync.setMore(jo.get("more").getAsBoolean());
            }

            List<GroupEntity> convers = new LinkedList<>();

            if (!jo.get("list").isJsonNull()) {
                JsonArray array = jo.get("list").getAsJsonArray();
                if (!array.isJsonNull()) {
                    // context.deserialize routes each element to the adapter the calling Gson has
                    // for GroupEntity, which is ConversationDeserializer in
                    // ConversationSync.getGson.
                    for (int i = 0; i < array.size(); i++) {
                        GroupEntity conver = (GroupEntity) context.deserialize(array.get(i), GroupEntity.class);
                        convers.add(conver);
                    }
                }
            }

            // updatePersons stays null when updatePerson is absent or JSON null; otherwise every
            // element is read as a string.
            if (isValueNotNull(jo, "updatePerson")) {
                JsonArray updatePerson = jo.getAsJsonArray("updatePerson");
                List<String> persons = new ArrayList<>();
                for (int i = 0; i < updatePerson.size(); i++) {
                    persons.add(updatePerson.get(i).getAsString());
                }
                conversationSync.setUpdatePersons(persons);
            }
            conversationSync.setConversations(convers);
        }

        return conversationSync;
    }

    /**
     * True only when a key is given, the object exists, and the key is present with a value that
     * is not JSON null.
     */
    private boolean isValueNotNull(JsonObject obj, String key) {
        return null != key && obj != null && !obj.isJsonNull() && obj.has(key) && !obj.get(key).isJsonNull();
    }
}
