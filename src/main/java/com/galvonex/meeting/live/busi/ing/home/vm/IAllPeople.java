/*
 * Registry of a live room's people: hosts, joined members, mic members and user ids. It offers
 * whole-list setters, incremental adds and removals. AllPeopleImpl in this package keeps hosts out
 * of the joined list and lists hosts first in getAllMembers.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import com.galvonex.meeting.common.model.ConnectMember;

import java.util.List;
import java.util.Set;

public interface IAllPeople {

    List<ConnectMember> getAllMembers();

    List<ConnectMember> getJoinedMembers();

    List<ConnectMember> getMicMembers();

    void setJoinedPeople(List<ConnectMember> members);

    void setMicPeople(List<ConnectMember> members);

    void addMicPeople(List<ConnectMember> members);

    int getCount();

    boolean addCreator(ConnectMember connectMember);

    void setUserIds(List<String> userIds);

    void addUserIds(List<String> userIds);

    boolean addSelf(ConnectMember connectMember);

    boolean enter(ConnectMember connectMember1);

    boolean leave(ConnectMember connectMember1);

    void removePeople(Set<ConnectMember> removeAll);
}
