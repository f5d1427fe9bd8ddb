package com.galvonex.group.abs;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The members a search of the member list found.
 */
public class MemberListHolder {

    private final List<PersonDetail> members;

    public MemberListHolder(List<PersonDetail> members) {
        this.members = members;
    }

    public List<PersonDetail> getMembers() {
        return members;
    }
}
