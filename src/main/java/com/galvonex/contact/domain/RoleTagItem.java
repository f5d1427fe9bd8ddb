/*
 * Parses a role-type JSON object into RoleInfo entries and stamps each one with the enclosing
 * roleTypeName and appId.
 */
package com.galvonex.contact.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleTagItem {

    private String roleTypeName;

    private String appId;

    private List<RoleInfo> roleInfos;

    public List<RoleInfo> getRoleInfos() {
        return roleInfos;
    }

    public RoleTagItem() {
    }

    /**
     * Requires a non-null item. roleInfos stays null when roleTags is absent or empty.
     */
    public RoleTagItem(JSONObject item) {

        appId = item.optString("appId");
        roleTypeName = item.optString("roleTypeName");

        JSONArray data = item.optJSONArray("roleTags");

        if (data != null && data.length() > 0) {

            roleInfos = new ArrayList<>();

            for (int j = 0; j < data.length(); ++j) {
                // Each array slot yields one entry; a slot that is not an object reaches RoleInfo
                // as null.
                RoleInfo roleInfo = new RoleInfo(data.optJSONObject(j));

                roleInfo.setBelongRoleType(roleTypeName);
                roleInfo.setAppId(appId);

                roleInfos.add(roleInfo);
            }

        }
    }
}
