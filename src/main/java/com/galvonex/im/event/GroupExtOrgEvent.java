/*
 * Event carrying a group's id, its external-organization flag as an int, and the organization
 * name.
 */
package com.galvonex.im.event;

/**
 * 群外部组织属性同步的事件通知
 */

public class GroupExtOrgEvent {
    public String groupId;
    public int isExtOrg;
    public String orgName;

    public GroupExtOrgEvent(String groupId, int isExtOrg, String orgName) {
        this.groupId = groupId;
        this.isExtOrg = isExtOrg;
        this.orgName = orgName;
    }
}
