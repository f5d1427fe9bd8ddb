/*
 * Turns a JSON array into a list of UnverifiedUser objects, one per element in array order, and
 * exposes the list through getExtIds.
 */
package com.galvonex.model;

import com.galvonex.domain.UnverifiedUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UnverifiedUserList {
    private List<UnverifiedUser> unverifiedUserBeanList;

    public List<UnverifiedUser> getExtIds() {
        return unverifiedUserBeanList;
    }

    public UnverifiedUserList(JSONArray jsonArray) {
        // Null input leaves the list null, so getExtIds returns null; an empty array instead gives
        // an empty list.
        if (jsonArray == null) {
            return;
        }
        unverifiedUserBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            UnverifiedUser unverifiedUser = new UnverifiedUser(jsonArray.optJSONObject(i));
            unverifiedUserBeanList.add(unverifiedUser);
        }

    }
}
