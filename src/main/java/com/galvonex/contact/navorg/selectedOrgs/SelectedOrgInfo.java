package com.galvonex.contact.navorg.selectedOrgs;

import org.json.JSONObject;

/**
 * Where a person found by GetPersonIdsByOrgIdOrSubOrgIdsRequest sits: the ids of the person's
 * departments from the root down, comma separated.
 */
public class SelectedOrgInfo {
    private String longOrgIdsStr;

    public SelectedOrgInfo(JSONObject json) {
        longOrgIdsStr = json == null ? null : json.optString("longOrgIdsStr", null);
    }

    public String getLongOrgIdsStr() {
        return longOrgIdsStr;
    }
}
