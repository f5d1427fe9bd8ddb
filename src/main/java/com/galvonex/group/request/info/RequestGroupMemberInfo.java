/*
 * Request body shared by the member, group-creation and manager calls; each static factory fills
 * only the fields its call needs and leaves the rest null.
 */
package com.galvonex.group.request.info;

import com.galvonex.request.IProguardKeeper;

import java.util.Collection;
import java.util.Collections;

public class RequestGroupMemberInfo implements IProguardKeeper {
    private String groupName;
    private String groupId;

    /**
     * Removal fills userId, while adding and creating fill userIds; these are two separate fields.
     */
    private Collection<String> userId;
    private Collection<String> userIds;
    private Collection<String> managerId;

    public static RequestGroupMemberInfo newGroupInfo(String groupId) {
        RequestGroupMemberInfo info = new RequestGroupMemberInfo();
        info.groupId = groupId;
        return info;
    }

    public static RequestGroupMemberInfo newAddMemberInfo(String groupId, Collection<String> add) {
        RequestGroupMemberInfo info = new RequestGroupMemberInfo();
        info.groupId = groupId;
        info.userIds = add;
        return info;
    }

    public static RequestGroupMemberInfo newRemoveMemberInfo(String groupId, Collection<String> removeIds) {
        RequestGroupMemberInfo info = new RequestGroupMemberInfo();
        info.groupId = groupId;
        info.userId = removeIds;
        return info;
    }

    /**
     * Group creation sends no groupId and an empty groupName alongside the member ids.
     */
    public static RequestGroupMemberInfo newCreateGroupInfo(Collection<String> userIds) {
        RequestGroupMemberInfo info = new RequestGroupMemberInfo();
        info.userIds = userIds;
        info.groupName = "";
        return info;
    }

    public static RequestGroupMemberInfo newDeleteManagerInfo(String groupId, String managerId) {
        RequestGroupMemberInfo info = new RequestGroupMemberInfo();
        info.groupId = groupId;
        // Collections.singleton gives an immutable one-element set, so the delete and add calls
        // send managerId in the same collection shape.
        info.managerId = Collections.singleton(managerId);
        return info;
    }

    public static RequestGroupMemberInfo newAddManagerInfo(String groupId, Collection<String> managerIds) {
        RequestGroupMemberInfo info = new RequestGroupMemberInfo();
        info.groupId = groupId;
        info.managerId = managerIds;
        return info;
    }

    /**
     * Private, so every instance is built by one of the factories.
     */
    private RequestGroupMemberInfo() {
    }
}
