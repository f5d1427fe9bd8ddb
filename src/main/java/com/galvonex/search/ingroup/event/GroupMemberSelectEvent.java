package com.galvonex.search.ingroup.event;

/**
 * Posted when a group member is chosen as the sender filter of the in-group search.
 */
public class GroupMemberSelectEvent {
    public String name;
    public String personId;

    public GroupMemberSelectEvent(String name, String personId) {
        this.name = name;
        this.personId = personId;
    }
}
