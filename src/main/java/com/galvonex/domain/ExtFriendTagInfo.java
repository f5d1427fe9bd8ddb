package com.galvonex.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tag that the user gives external contacts, with the person ids of the contacts that carry it.
 */
public class ExtFriendTagInfo implements Serializable {

    private String tag;
    private final List<String> extUsers = new ArrayList<>();

    public ExtFriendTagInfo(JSONObject json) {
        tag = json.optString("tag");
        JSONArray users = json.optJSONArray("extUsers");
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                extUsers.add(users.optString(i));
            }
        }
    }

    public String getTag() {
        return tag;
    }

    public List<String> getExtUsers() {
        return extUsers;
    }
}
