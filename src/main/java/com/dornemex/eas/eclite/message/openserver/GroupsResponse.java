/*
 * Decodes data.groups into a list of GroupSummary with Gson, replacing the default empty list.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.GroupSummary;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupsResponse extends InviteResult {
    public List<GroupSummary> groups = new ArrayList<GroupSummary>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // getJSONObject and getJSONArray throw if data or data.groups is missing or of another
        // type, so a reply without groups fails decoding rather than leaving an empty list.
        JSONObject dataJson = json.getJSONObject("data");
        if (dataJson != null) {
            JSONArray arr = dataJson.getJSONArray("groups");
            groups = new Gson().fromJson(arr.toString(),
                    new TypeToken<List<GroupSummary>>() {
                    }.getType());
        }
    }

}
