/*
 * Reads the reply's data, a JSON array of strings, into networkIds via Gson.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkIdsResponse extends InviteResult {

    public List<String> networkIds = new ArrayList<String>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // JSON-null or empty-string data leaves the default empty list. Otherwise data must be an
        // array, so ["a","b"] gives two ids, and any other type throws.
        if (json.isNull("data") || json.optString("data").length() == 0) {
        } else {
            JSONArray arr = json.getJSONArray("data");
            networkIds = new Gson().fromJson(arr.toString(), new TypeToken<List<String>>() {
            }.getType());
        }
    }
}
