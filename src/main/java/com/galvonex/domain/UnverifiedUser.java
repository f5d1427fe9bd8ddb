/*
 * Reads an external contact's id, name, phone and status from one JSON object once, in the
 * constructor, into final fields, so the object never changes afterwards.
 */
package com.galvonex.domain;

import org.json.JSONObject;

/**
 * An external contact whose friend request is not yet accepted.
 */
public class UnverifiedUser {

    private final String extId;
    private final String name;
    private final String phone;
    private final int status;

    /**
     * optString and optInt give an empty string or 0 for a missing key instead of throwing; a null
     * json throws.
     */
    public UnverifiedUser(JSONObject json) {
        extId = json.optString("extId");
        name = json.optString("name");
        phone = json.optString("phone");
        status = json.optInt("status");
    }

    public String getExtId() {
        return extId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }
}
