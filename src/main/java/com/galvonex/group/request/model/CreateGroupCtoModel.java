/*
 * Carries the data of a group-creation request, read only through getters, with CreateGroupParam
 * nested for the group class. No constructor or setter here assigns a field, so each value stays
 * null or zero until set from elsewhere, except status, which starts at 3.
 */
package com.galvonex.group.request.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * 创建群聊CTO
 */
public class CreateGroupCtoModel implements IProguardKeeper{

    private String groupId;
    private String groupName;
    private int groupType;
    private int status = 3;
    private List<String> participantIds;
    private CreateGroupParam param;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getParticipantIds() {
        return participantIds;
    }

    public CreateGroupParam getParam() {
        return param;
    }

    public static class CreateGroupParam implements IProguardKeeper{
        private String groupClass;

        public String getGroupClass() {
            return groupClass;
        }
    }
}
