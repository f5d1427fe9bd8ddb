package com.galvonex.contact.domain;

import org.json.JSONObject;

/**
 * Whether a person is a senior executive (shielded from strangers) and whether the current user
 * has blocked them.
 */
public class BlackListSetInfo {
    public boolean isSeniorExecutive;
    public boolean pullBlack;

    public BlackListSetInfo(JSONObject obj) {
        isSeniorExecutive = obj.optBoolean("isSeniorExecutive");
        pullBlack = obj.optBoolean("pullBlack");
    }
}
