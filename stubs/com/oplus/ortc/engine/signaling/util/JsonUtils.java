/* Stand-in for the ORTC media engine (a WebRTC-based meeting engine with native code, not served):
 * one member in this process. Joining connects at once with this user as the only member,
 * switches are remembered, messages and streams reach nobody, and nothing is captured or drawn. */
package com.oplus.ortc.engine.signaling.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The object a JSON text holds, or an empty object when the text is not one. */
    public static JSONObject toJsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
