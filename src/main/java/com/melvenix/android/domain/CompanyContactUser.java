package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user of a company's contact list as the server lists it: a member, manager or recommended
 * person.
 */
public class CompanyContactUser implements Serializable {
    public String userId;
    public String name;
    public String phone;
    public String photoUrl;
    public String unstatus;
    public String rreason;
    public int hitcount;

    /**
     * The users of a JSON array; entries that are not objects are skipped, and a null array gives
     * an empty list.
     */
    public static List<CompanyContactUser> getUsers(JSONArray array) {
        List<CompanyContactUser> users = new ArrayList<>();
        if (array == null) {
            return users;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            CompanyContactUser user = new CompanyContactUser();
            user.userId = json.optString("userId");
            user.name = json.optString("name");
            user.phone = json.optString("phone");
            user.photoUrl = json.optString("photoUrl");
            user.unstatus = json.optString("unstatus");
            user.rreason = json.optString("rreason");
            user.hitcount = json.optInt("hitcount");
            users.add(user);
        }
        return users;
    }
}
