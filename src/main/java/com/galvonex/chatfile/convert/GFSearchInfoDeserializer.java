/*
 * Turns one search hit object into a GFSearchInfo as a Gson deserializer, filling its group,
 * message, sender and highlight fields. Group and message are handed back to the Gson context, and
 * for some message types the sender is looked up through SearchManager. Keys that are absent or
 * JSON null leave the matching field unset.
 */
package com.galvonex.chatfile.convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.chatfile.data.response.GFSearchInfo;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.search.base.SearchManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GFSearchInfoDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Returns Object because the raw JsonDeserializer interface is implemented;
        // deserializeInfo does the typed work.
        return this.deserializeInfo(json, typeOfT, context);
    }

    public GFSearchInfo deserializeInfo(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        GFSearchInfo info = new GFSearchInfo();
        // The element must be a JSON object, because getAsJsonObject throws otherwise.
        final JsonObject jsonObject = json.getAsJsonObject();
        if (GFSearchResult.isValueNotNull(jsonObject, "group")) {
            final JsonElement group = jsonObject.get("group");
            Group group_f = context.deserialize(group, Group.class);
            info.group = group_f;
        }
        if (GFSearchResult.isValueNotNull(jsonObject, "message")) {
            final JsonElement message = jsonObject.get("message");
            RecMessageItem message_f = context.deserialize(message, RecMessageItem.class);
            info.message = message_f;
            // Only msgType 8 or 15 triggers a lookup of the sender by fromUserId. When no person
            // is found, info.person stays unset.
            if (message_f != null && (message_f.msgType == 8 || message_f.msgType == 15)) {
                PersonDetail person = SearchManager.getInstance().getPersonByNumber((message_f.fromUserId));
                if (person != null) {
                    info.person = person;
                }
            }
        }
        if (GFSearchResult.isValueNotNull(jsonObject, "highlight")) {
            // The list is created only when the key is present, so info.highlight can stay null.
            // Each entry is read as a string, in order.
            info.highlight = new ArrayList<>();
            final JsonArray highlights = jsonObject.get("highlight").getAsJsonArray();
            for (int i = 0; i < highlights.size(); i++) {
                String highlight = highlights.get(i).getAsString();
                info.highlight.add(highlight);
            }
        }
        return info;
    }
}
