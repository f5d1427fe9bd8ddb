/*
 * Builds a GFSearchResult page from a search response as a Gson deserializer: the total count,
 * whether more pages exist, and the list of hits. Each hit is handed back to the Gson context as
 * GFSearchInfo, so whatever adapter Gson holds for that type decides how the hit is parsed.
 */
package com.galvonex.chatfile.convert;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.chatfile.data.response.GFSearchInfo;
import com.galvonex.chatfile.data.response.GFSearchResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GFSearchResultDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return this.deserializeResult(json, typeOfT, context);
    }

    public GFSearchResult deserializeResult(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        GFSearchResult gfSearchResult = new GFSearchResult();
        final JsonElement jsonElement = json.getAsJsonObject();
        if (!jsonElement.isJsonNull()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // When count or hasMore is absent or null, the field keeps its Java default, 0 or
            // false.
            if (isValueNotNull(jsonObject, "count")) {
                gfSearchResult.count = jsonObject.get("count").getAsInt();
            }
            if (isValueNotNull(jsonObject, "hasMore")) {
                gfSearchResult.hasMore = jsonObject.get("hasMore").getAsBoolean();
            }
            // infoList is set before the list check, so callers get an empty list rather than null
            // when "list" is absent or null.
            gfSearchResult.infoList = new ArrayList<>();
            if (isValueNotNull(jsonObject, "list") && !jsonObject.get("list").isJsonNull()) {
                final JsonArray list = jsonObject.get("list").getAsJsonArray();
                if (!list.isJsonNull()) {
                    for (int i = 0; i < list.size(); i++) {
                        GFSearchInfo info = context.deserialize(list.get(i), GFSearchInfo.class);
                        // Null hits from the context are dropped, so infoList can be shorter than
                        // the JSON array.
                        if (info != null) {
                            gfSearchResult.infoList.add(info);
                        }
                    }
                }
            }
        }
        return gfSearchResult;
    }

    /**
     * 该JSON对象字段key对应的value是否为非NULL
     *
     * @param key 字段key
     * @return 非NULL返回true
     */
    public static boolean isValueNotNull(JsonObject object, String key) {
        boolean flag = false;
        // All five checks must pass. For example, {"count":null} gives false for "count", and so
        // do a missing key and a null object.
        if (key != null && object != null && !object.isJsonNull() && object.has(key) && !object.get(key).isJsonNull()) {
            flag = true;
        }
        return flag;
    }

}
