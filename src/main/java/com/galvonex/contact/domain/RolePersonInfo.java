package com.galvonex.contact.domain;

import org.json.JSONObject;

/**
 * A person who holds a role: open id, name and photo. A null json leaves every field null.
 */
public class RolePersonInfo {

    public String openId;
    public String name;
    public String photoUrl;

    public RolePersonInfo(JSONObject json) {
        if (json != null) {
            openId = json.optString("openId");
            name = json.optString("name");
            photoUrl = json.optString("photoUrl");
        }
    }
}
