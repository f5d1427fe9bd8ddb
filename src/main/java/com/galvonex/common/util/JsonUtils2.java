/*
 * All parsing goes through parseList(Gson, String, Class). The overloads that take no Gson pass a
 * single shared instance.
 */
package com.galvonex.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a JSON array into a list of one class; a null, empty or broken text gives an empty list.
 */
public final class JsonUtils2 {

    /**
     * Gson is thread-safe, so one instance can serve every caller.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils2() {
    }

    public static <T> List<T> parseList(Gson gson, String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            // Valid JSON that is not an array makes getAsJsonArray throw, and the catch below
            // handles it.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, clazz));
            }
        } catch (RuntimeException e) {
            // The list is cleared so that one bad element gives an empty list rather than a
            // partial one. For example, "[{...}, 5]" parsed into an object class yields [].
            list.clear();
        }
        return list;
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return parseList(GSON, json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return parseList(GSON, json, clazz);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        return parseList(GSON, json, clazz);
    }
}
