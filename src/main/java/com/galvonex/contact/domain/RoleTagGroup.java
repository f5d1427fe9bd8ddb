/*
 * Builds a list of role bindings from one role-type JSON object. The group's appId and
 * roleTypeName are copied into every binding, and each tag object's name, groupId and roleTagCount
 * are mapped onto it.
 */
package com.galvonex.contact.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleTagGroup {

    private String roleTypeName;

    private String appId;

    public List<RoleBinding> getRoleTags() {
        return roleTags;
    }

    private List<RoleBinding> roleTags;

    /**
     * 解析角色类型及其下的角色标签（roleTypeName、appId、roleTags）
     */
    public RoleTagGroup(JSONObject jsObj) {
        // A null object leaves every field null, including roleTags.
        if (jsObj == null) {
            return;
        }

        roleTypeName = jsObj.optString("roleTypeName");
        appId = jsObj.optString("appId");

        JSONArray roleTagArr = jsObj.optJSONArray("roleTags");
        // The list stays null, not empty, when the array is absent or has no entries, so callers
        // of getRoleTags must handle null.
        List<RoleBinding> roleTags = null;

        if (roleTagArr != null && roleTagArr.length() > 0) {
            roleTags = new ArrayList<>();

            for (int i = 0; i < roleTagArr.length(); i++) {
                JSONObject roleTagObj = roleTagArr.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (roleTagObj == null)
                    continue;
                RoleBinding roleTag = new RoleBinding();

                roleTag.setAppId(appId);
                roleTag.setBelongRoleType(roleTypeName);
                roleTag.setRoleName(roleTagObj.optString("roleName"));

                // roleId comes from groupId and roleOrder from roleTagCount; a missing count gives
                // order 0.
                roleTag.setRoleId(roleTagObj.optString("groupId"));
                roleTag.setRoleOrder(roleTagObj.optInt("roleTagCount"));

                roleTags.add(roleTag);
            }
        }

        this.roleTags = roleTags;
    }

}
