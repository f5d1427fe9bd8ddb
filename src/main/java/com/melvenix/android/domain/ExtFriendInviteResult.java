package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One result of inviting an external friend: the id the invited person has as an external contact.
 */
public class ExtFriendInviteResult implements Serializable {
    public String extId;

    /** The results in the server's "list"; an absent list gives an empty one. */
    public static List<ExtFriendInviteResult> getExtFriendInviteResults(JSONArray list) {
        List<ExtFriendInviteResult> results = new ArrayList<>();
        if (list == null) {
            return results;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                ExtFriendInviteResult result = new ExtFriendInviteResult();
                result.extId = item.optString("extId");
                results.add(result);
            }
        }
        return results;
    }
}
