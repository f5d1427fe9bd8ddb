package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.PersonWorkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group's member list as the member screens show it: the sorted members, the letters of the side
 * index, the position each letter starts at, and (for an external group) the members' work status.
 */
public class GroupMemberResult {

    private final List<PersonDetail> members;
    private final String[] sideLetters;
    private final Map<String, Integer> sideIndex;
    private HashMap<String, PersonWorkInfo> extGroupMap;

    public GroupMemberResult(List<PersonDetail> members, String[] sideLetters, Map<String, Integer> sideIndex) {
        this.members = members;
        this.sideLetters = sideLetters;
        this.sideIndex = sideIndex;
    }

    public List<PersonDetail> getMembers() {
        return members;
    }

    public String[] getSideLetters() {
        return sideLetters;
    }

    public Map<String, Integer> getSideIndex() {
        return sideIndex;
    }

    public HashMap<String, PersonWorkInfo> getExtGroupMap() {
        return extGroupMap;
    }

    public void setExtGroupMap(HashMap<String, PersonWorkInfo> extGroupMap) {
        this.extGroupMap = extGroupMap;
    }
}
