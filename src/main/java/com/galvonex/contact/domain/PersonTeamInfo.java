/*
 * Holds one company entry parsed from JSON; it is Serializable so it can travel in an intent or a
 * bundle.
 */
package com.galvonex.contact.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One company the current user is active in, with the user's department there.
 */
public class PersonTeamInfo implements Serializable {
    private final String eId;
    private final String companyName;
    private final String department;

    public PersonTeamInfo(JSONObject json) {
        // optString gives an empty string for a missing key, so these fields are never null.
        eId = json.optString("eid");
        companyName = json.optString("companyName");
        department = json.optString("department");
    }

    public String geteId() {
        return eId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartment() {
        return department;
    }
}
