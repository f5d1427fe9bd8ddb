/*
 * Collects the wbUserId of each object in the data array, read through JsonHelper.getString, into
 * a list that is created with the response and returned by getWbUserIds.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.json.JsonHelper;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WbUserIdsResponse extends InviteResult {

    private ArrayList<String> wbUserIds = new ArrayList<String>();

    public WbUserIdsResponse() {
        setOpen(true);
    }

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        // getJSONArray throws rather than returning null when data is missing or not an array, and
        // getJSONObject throws on a non-object element, so a malformed body stops decoding with
        // the list holding what was read so far.
        JSONArray data = body.getJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                String userId = JsonHelper.getString(object, "wbUserId");
                // Ids are appended in array order, and repeated ids are kept as duplicates.
                wbUserIds.add(userId);
            }
        }
    }

    public ArrayList<String> getWbUserIds() {
        return wbUserIds;
    }
}
