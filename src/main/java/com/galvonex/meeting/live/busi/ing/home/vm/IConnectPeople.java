/*
 * Contract for tracking mic connections across applicants, invited members, members on mic and
 * finished members. It also holds the slot limit, the local user's id and a listener for invites
 * that time out. ConnectPeopleImpl in this package implements it with a 20-second invite timeout.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import com.galvonex.meeting.common.model.ConnectMember;

import java.util.List;

public interface IConnectPeople {
    void setMaxMicCount(int maxMicCount);

    void setListener(ConnectPeopleListener listener);

    void setSelfId(String selfId);

    List<ConnectMember> getOnMicMembers();

    List<ConnectMember> getApplicants();

    List<ConnectMember> getInvited();

    List<ConnectMember> getFinished();

    boolean finishMissingApplicants(List<ConnectMember> allMembers);

    boolean canApply(ConnectMember member);

    void addApplicant(ConnectMember member);

    boolean approve(ConnectMember applicant);

    boolean invite(ConnectMember invitee);

    void dismiss(ConnectMember member);

    boolean removeFromMic(ConnectMember member);

    boolean removeApplicant(ConnectMember member);

    boolean removeFinished(ConnectMember member);

    void clear();

    /**
     * ConnectPeopleImpl calls this on the main thread when an invite expires unapproved, after the
     * member has already left the invited list.
     */
    interface ConnectPeopleListener {
        void onInviteTimeout(ConnectMember member);
    }
}
