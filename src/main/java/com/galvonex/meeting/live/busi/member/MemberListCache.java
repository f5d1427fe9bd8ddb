/*
 * Keeps one process-wide store of live meeting member data: the online and invited lists handed in
 * by setMembers, the members who accepted an invitation, and a set of member ids.
 * acceptInvitedMember moves a member from the invited list into the accepted set. notifyListener
 * later reports whichever of the accepted set and the id set is non-empty.
 */
package com.galvonex.meeting.live.busi.member;

import com.galvonex.meeting.common.model.ConnectMember;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 参会人列表的缓存实例
 */
public class MemberListCache {

    private static MemberListCache instance;

    private List<ConnectMember> onlineMembers;
    private List<ConnectMember> invitedMembers;
    private Set<ConnectMember> acceptedMembers = new HashSet<>();
    private Set<String> memberIds;

    public static MemberListCache getInstance() {

        // Created lazily on the first call; destroy keeps this instance and only empties its
        // contents.
        if (instance == null) {
            instance = new MemberListCache();
        }

        return instance;
    }

    public static void destroy() {
        if (instance == null) {
            return;
        }

        instance.clear();
    }

    void setMembers(List<ConnectMember> onlineMembers,
                    List<ConnectMember> invitedMembers) {

        this.onlineMembers = onlineMembers;
        this.invitedMembers = invitedMembers;
    }

    private void clear() {

        // Clears the caller's own collections in place, because setMembers and setMemberIds keep
        // the references they receive.
        if (onlineMembers != null) {
            onlineMembers.clear();
        }

        if (invitedMembers != null) {
            invitedMembers.clear();
        }

        if (acceptedMembers != null) {
            acceptedMembers.clear();
        }

        if (memberIds != null) {
            memberIds.clear();
        }
    }

    public List<ConnectMember> getOnlineMembers() {
        return onlineMembers;
    }

    public List<ConnectMember> getInvitedMembers() {
        return invitedMembers;
    }

    /**
     * 设置等待接受的成员为已接受的成员，等待接受的成员会减少一个
     *
     * @param member 需要接受的成员
     */
    void acceptInvitedMember(ConnectMember member) {
        // setMembers must have supplied invitedMembers first, or the remove call throws; a member
        // equal to one already accepted is kept only once in the set.
        acceptedMembers.add(member);
        invitedMembers.remove(member);
    }

    void setMemberIds(Set<String> memberIds) {
        this.memberIds = memberIds;
    }

    public void notifyListener(MemberCacheListener listener) {

        // An empty collection produces no callback, and the listener receives the cache's own set
        // objects.
        if (acceptedMembers != null && !acceptedMembers.isEmpty()) {
            listener.onAcceptedMembersChanged(acceptedMembers);
        }

        if (memberIds != null && !memberIds.isEmpty()) {
            listener.onMemberIdsChanged(memberIds);
        }
    }


    public interface MemberCacheListener {
        void onAcceptedMembersChanged(Set<ConnectMember> members);
        void onMemberIdsChanged(Set<String> memberIds);
    }
}
