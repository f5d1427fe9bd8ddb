/*
 * Formats JSON results and writes them to an H5 page through JsResponse.sendRaw. Success replies
 * carry numeric code 0 and a data field, and error replies carry code and msg. Each send method
 * either builds its payload with the create helpers or passes a caller-made string through
 * unchanged. The Format variants first wrap the payload as a JSON string literal.
 */
package com.galvonex.func.jsbridge.h5.bridge;

import com.google.gson.Gson;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class ADH5Result {

    public static void sendSuccessResultToH5(final JsResponse resp) {
        resp.sendRaw(createSuccessResultJson(null));
    }

    public static void sendSuccessResultToH5(final JsResponse resp, JSONObject json) {
        resp.sendRaw(createSuccessResultJson(json));
    }

    public static void sendSuccessResultToH5(final JsResponse resp, String data) {
        resp.sendRaw(data);
    }

    public static void sendSuccessResultToH5Format(final JsResponse resp, String data) {
        resp.sendRaw(format(data));
    }

    public static void sendSuccessResultToH5Format(final JsResponse resp) {
        resp.sendRaw(format(createSuccessResultJson(null)));
    }

    public static void sendErrorResultToH5(final JsResponse resp) {
        resp.sendRaw(createErrorResultJson());
    }

    /**
     * The string is sent exactly as given, with no wrapping or code field added.
     */
    public static void sendErrorResultToH5(final JsResponse resp, String json) {
        resp.sendRaw(json);
    }

    public static void sendErrorResultToH5(final JsResponse resp, String code, String msg) {
        resp.sendRaw(createErrorResultJson(code, msg));
    }

    /**
     * Gson serialises the text as a quoted and escaped JSON string, so {"a":1} becomes
     * "{\"a\":1}"; null gives an empty string rather than "null".
     */
    public static String format(String data) {
        return data == null ? "" : new Gson().toJson(data);
    }

    public static JSONObject createJson(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return json;
    }

    public static JSONObject createJson(String key[], String value[]) {
        JSONObject json = new JSONObject();
        try {
            if (key != null && value != null) {
                // Only as many pairs as the shorter array holds are stored: with three keys and
                // two values, only the first two keys are written.
                final int length = key.length > value.length ? value.length : key.length;
                for (int i = 0; i < length; i++) {
                    json.put(key[i], value[i]);
                }
            }
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return json;
    }

    private static String createSuccessResultJson(JSONObject dataJson) {
        try {
            JSONObject returnObj = new JSONObject();
            returnObj.put("code", 0);
            // A null data object is stored as an empty string, so a call with no data still yields
            // code 0 with data "".
            returnObj.put("data", dataJson == null ? "" : dataJson);
            return returnObj.toString();
        } catch (Exception e) {
            Logger2.error(e);
            return "{\"msg\": \"未知错误\",\"code\": \"001\"}";
        }
    }

    public static String createErrorResultJson(String code, String msg) {
        String result;
        try {
            JSONObject returnObj = new JSONObject();
            returnObj.put("code", code);
            returnObj.put("msg", msg);
            result = returnObj.toString();
        } catch (Exception e) {
            Logger2.error(e);
            // If building the object fails, the reply falls back to the fixed generic error with
            // code "001".
            result = createErrorResultJson();
        }
        return result;
    }

    public static String createErrorResultJson() {
        return "{\"msg\": \"未知错误\",\"code\": \"001\"}";
    }

}
