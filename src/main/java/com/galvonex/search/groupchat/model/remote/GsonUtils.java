/*
 * Guards Gson reads: true only when the object and key are non-null, the key exists and its value
 * is not JSON null.
 */
package com.galvonex.search.groupchat.model.remote;

import com.google.gson.JsonObject;

public class GsonUtils {
    public static boolean isValueNotNull(JsonObject obj, String key) {
        if (key == null || obj == null) {
            return false;
        }
        return !obj.isJsonNull() && obj.has(key) && !obj.get(key).isJsonNull();
    }
}
