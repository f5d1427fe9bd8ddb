package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A leader that a person has by default, from the organisation's structure.
 */
public class DefaultLeader {
    public int type;
    public String personId;
    public String personName;
    public String photoUrl;

    /**
     * The leaders of a JSON array; entries that are not objects are skipped, and a null array
     * gives an empty list.
     */
    public static List<DefaultLeader> getDefaultLeaderList(JSONArray array) {
        List<DefaultLeader> leaders = new ArrayList<>();
        if (array == null) {
            return leaders;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            DefaultLeader leader = new DefaultLeader();
            leader.type = json.optInt("type");
            leader.personId = json.optString("personId");
            leader.personName = json.optString("personName");
            leader.photoUrl = json.optString("photoUrl");
            leaders.add(leader);
        }
        return leaders;
    }
}
