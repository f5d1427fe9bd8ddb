/*
 * Translates message text. genArg builds the JSON argument, the constructor takes that string
 * unchanged as the request body, and parse returns the first entry of the translation array, or an
 * empty string.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息翻译
 */
public class MsgTranslateRequest extends PureJSONRequest<String> {
    private String arg;

    public MsgTranslateRequest(String json, Response.ResponseCallback<String> responseCallback) {
        super(UrlUtils.buildUrl("oppo-translate-service/language/query/translate"), responseCallback);
        this.arg = json;
    }


    @Override
    public String getPureJSON() throws JSONException {
        // The stored argument is returned unchanged, with no fallback when it is null.
        return arg;
    }

    @Override
    protected String parse(String data) throws ParseException {
        JSONObject json = null;
        // A malformed body is logged and treated like a missing translation, so the result is ""
        // rather than an exception.
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            JSONArray array = json.optJSONArray("translation");
            if (array != null) {
                // Only the first element is used: {"translation":["Hello","Hi"]} returns Hello. An
                // empty array gives "" from optString.
                return array.optString(0);
            }
        }

        return "";
    }

    /**
     * Builds the body for the constructor. An empty or null source language becomes auto, and the
     * target key is left out when empty, so genArg("hi", null, "en") gives
     * {"q":"hi","from":"auto","to":"en"}.
     */
    public static String genArg(String q, String from, String to) {
        JSONObject json = new JSONObject();
        try {
            json.put("q", q);
            if (!TextUtils.isEmpty(from)) {
                json.put("from", from);
            } else {
                json.put("from", "auto");
            }
            if (!TextUtils.isEmpty(to)) {
                json.put("to", to);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
