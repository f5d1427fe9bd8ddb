/*
 * Links an organization to an optional group and holds the manager id lists for each. The fields
 * have only getters here, and getOrgName never returns null.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import java.util.List;

/**
 * @Description:控件与组织关联的群组及管理员信息
 */
public class OrgGroupInfo {
    private String orgId;

    private String orgName;

    private List<String> groupManagers;

    private List<String> orgManagers;

    private String groupId;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return TextUtils.isEmpty(orgName) ? "" : orgName;
    }

    public List<String> getGroupManagers() {
        return groupManagers;
    }

    public List<String> getOrgManagers() {
        return orgManagers;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Picks the manager list by whether a group is linked. With a null or empty groupId it returns
     * orgManagers, otherwise groupManagers; either list may be null.
     */
    public List<String> getManagerId() {
        if (TextUtils.isEmpty(groupId)) {
            return orgManagers;
        } else {
            return groupManagers;
        }
    }
}
