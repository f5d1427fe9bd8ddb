/*
 * A group's id with the ids of its admins; the admin list is kept by reference and stays null
 * until it is set.
 */
package com.galvonex.domain;

import java.util.List;

public class GroupIdInfo {

    private List<String> adminIds;
    private String groupId;

    public List<String> getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(List<String> adminIds) {
        this.adminIds = adminIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
