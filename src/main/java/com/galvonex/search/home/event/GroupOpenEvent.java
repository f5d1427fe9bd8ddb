/*
 * Carries the ID of a group being opened, set through the setter and replaceable later.
 */
package com.galvonex.search.home.event;

public class GroupOpenEvent {

    public GroupOpenEvent(String groupId) {
        this.setGroupId(groupId);
    }

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
