/*
 * Keeps a live room's people in four insertion-ordered sets: hosts, joined non-host members,
 * members on mic, and user ids. Hosts come from addCreator or addSelf. enter and setJoinedPeople
 * keep hosts out of the joined set, so getAllMembers lists hosts first, then joined members, with
 * no host twice, and getCount is their sum. Mic members are kept apart and not counted. Duplicates
 * are judged by ConnectMember's equals and hashCode.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.util.Log;

import com.galvonex.meeting.common.model.ConnectMember;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class AllPeopleImpl implements IAllPeople {
    private static final String TAG = "a";
    // people.
    private Set<ConnectMember> joinedPeople;
    // people on mic.
    private Set<ConnectMember> micPeople;
    // hosts.
    private Set<ConnectMember> hostPeople;
    private Set<String> userIds;

    AllPeopleImpl() {
        this.joinedPeople = new LinkedHashSet<>();
        this.micPeople = new LinkedHashSet<>();
        this.hostPeople = new LinkedHashSet<>();
        this.userIds = new LinkedHashSet<>();
    }

    @Override
    public boolean addCreator(ConnectMember self) {
        Log.d(TAG, "addCreator: ");
        // addCreator and addSelf both add into the host set, and each returns false if the member
        // is already there.
        return hostPeople.add(self);
    }

    @Override
    public boolean addSelf(ConnectMember self) {
        Log.d(TAG, "addMe: ");
        return hostPeople.add(self);
    }

    /**
     * 用户加入直播
     *
     * @param member 用户信息
     * @return 是否加入成功
     */
    @Override
    public boolean enter(ConnectMember member) {
        // Short-circuits: a host returns false without touching the joined set. Otherwise false
        // means the member had already joined.
        Log.d(TAG, "enter: ");
        // 已在主持人列表中的人不加入参会人群
        return !hostPeople.contains(member) && joinedPeople.add(member);
    }

    @Override
    public boolean leave(ConnectMember member) {
        Log.d(TAG, "leave: ");
        return joinedPeople.remove(member);
    }

    @Override
    public void setJoinedPeople(List<ConnectMember> joinedPeople) {
        // Removes hosts from the caller's list itself before the joined set is replaced with that
        // list.
        joinedPeople.removeAll(hostPeople);
        this.joinedPeople.clear();
        this.joinedPeople.addAll(joinedPeople);
    }

    @Override
    public void setMicPeople(List<ConnectMember> micPeople) {
        this.micPeople.clear();
        this.micPeople.addAll(micPeople);
    }

    @Override
    public void addMicPeople(List<ConnectMember> micPeople) {
        this.micPeople.addAll(micPeople);
    }

    @Override
    public void removePeople(Set<ConnectMember> removeAll) {
        // Removes from the joined, mic and user-id sets only, so hosts stay. User ids are removed
        // by each member's getLiveId.
        this.joinedPeople.removeAll(removeAll);
        this.micPeople.removeAll(removeAll);
        for (ConnectMember connectMember : removeAll) {
            userIds.remove(connectMember.getLiveId());
        }
    }

    @Override
    public void setUserIds(List<String> userIds) {
        // A null list leaves the current ids unchanged rather than clearing them.
        if (null != userIds) {
            this.userIds.clear();
            this.userIds.addAll(userIds);
        }
    }

    @Override
    public void addUserIds(List<String> userIds) {
        if (null != userIds) {
            this.userIds.addAll(userIds);
        }
    }


    /**
     * 获取所有用户（主持人在前）
     *
     * @return 用户列表
     */
    @Override
    public List<ConnectMember> getAllMembers() {
        // Builds a fresh list on each call, with hosts first in the order they were added.
        List<ConnectMember> allPeoples = new ArrayList<>();
        allPeoples.addAll(hostPeople);
        allPeoples.addAll(joinedPeople);
        return allPeoples;
    }

    /**
     * 获取非主持人的参会人群
     */
    @Override
    public List<ConnectMember> getJoinedMembers() {
        return new ArrayList<>(joinedPeople);
    }

    /**
     * 获取全部上麦成员
     */
    @Override
    public List<ConnectMember> getMicMembers() {
        return new ArrayList<>(micPeople);
    }

    /**
     * 返回直播人数
     */
    @Override
    public int getCount() {
        // Mic members are not added separately.
        return hostPeople.size() + joinedPeople.size();
    }
}
