/*
 * Tracks meeting members through co-host (mic) states, held in insertion-ordered sets: applying,
 * invited, on mic and finished. The approve, invite and dismiss methods move a member between
 * these sets. Each invitation expires after 20 seconds through a main-thread Handler, which drops
 * the member from invited and notifies the listener. canApply compares on-mic plus invited members
 * against maxMicCount, and every getter returns a copy.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.common.model.ConnectMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectPeopleImpl implements IConnectPeople {
    /**
     * The limit counts on-mic and invited members together, since both hold a slot.
     */
    private int maxMicCount = 3;
    private Set<ConnectMember> invited;
    private Set<ConnectMember> onMic;
    private Set<ConnectMember> finished;
    private Set<ConnectMember> applicants;
    /**
     * One task per member, so re-inviting the same member restarts that member's timer instead of
     * adding a second one.
     */
    private Map<ConnectMember, Runnable> inviteTimeouts;
    private Handler mainHandler;
    private ConnectPeopleListener listener;
    private String selfId;

    public ConnectPeopleImpl() {
        invited = new LinkedHashSet<>();
        onMic = new LinkedHashSet<>();
        finished = new LinkedHashSet<>();
        applicants = new LinkedHashSet<>();
        inviteTimeouts = new HashMap<>();
        // Timeout tasks run on the main thread, so onInviteTimeout is delivered there.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setMaxMicCount(int maxMicCount) {
        this.maxMicCount = maxMicCount;
    }

    @Override
    public void setListener(ConnectPeopleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelfId(String selfId) {
        // Stored with its suffix stripped so it can be compared against member.getLiveId() in
        // canApply.
        this.selfId = VideoParams.IdentifierUtils.stripSuffix(selfId);
    }

    /**
     * 判断是否可以申请连麦
     */
    @Override
    public boolean canApply(ConnectMember member) {
        // For example, with a limit of 3, two members on mic and one invited, 3 < 3 is false, so a
        // new member is refused; the local user and members already on mic or invited still pass.
        return TextUtils.equals(selfId, member.getLiveId())  // is self
                || onMic.contains(member) // is already on mic
                || invited.contains(member) // is invited
                || onMic.size() + invited.size() < maxMicCount; // has free slot
    }

    /**
     * 添加申请连麦的用户
     *
     * @param member 用户信息
     */
    @Override
    public void addApplicant(ConnectMember member) {
        applicants.add(member);
    }

    /**
     * 主持人同意连麦申请
     */
    @Override
    public boolean approve(ConnectMember member) {
        // The pending invite timeout is cancelled first so it cannot fire after the member is on
        // mic; the result is false if the member was already on mic.
        cancelInviteTimeout(member);
        invited.remove(member);
        applicants.remove(member);
        return onMic.add(member);
    }

    /**
     * 邀请嘉宾连麦
     */
    @Override
    public boolean invite(ConnectMember member) {
        // The timer is started or restarted even when the member is already invited; in that case
        // the result is false.
        startInviteTimeout(member);
        applicants.remove(member);
        return invited.add(member);
    }

    /**
     * 解散某人
     */
    @Override
    public void dismiss(ConnectMember member) {
        // Only a member who was applying is recorded as finished; members who were only invited or
        // on mic are just removed.
        if (applicants.remove(member)) {
            finished.add(member);
        }
        cancelInviteTimeout(member);
        invited.remove(member);
        onMic.remove(member);
    }

    /**
     * 将申请连麦人列表中不在自定义参会用户列表中的用户，由申请连麦状态修改为结束连麦状态
     *
     * @param allMembers 参会人用户列表
     */
    @Override
    public boolean finishMissingApplicants(List<ConnectMember> allMembers) {
        // 自定义参会人UI列表不存在的申请连麦人，从申请列表中删除，并在挂麦列表中添加删除成员
        Set<ConnectMember> copyMembers = new HashSet<>(applicants);
        // Example: applicants {A, B} and allMembers [A] leave {B}, so B moves from applicants to
        // finished and the method returns true.
        copyMembers.removeAll(allMembers);
        if (!copyMembers.isEmpty()) {
            applicants.removeAll(copyMembers);
            this.finished.addAll(copyMembers);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeFromMic(ConnectMember member) {
        return onMic.remove(member);
    }

    @Override
    public boolean removeApplicant(ConnectMember member) {
        return applicants.remove(member);
    }

    @Override
    public boolean removeFinished(ConnectMember member) {
        return finished.remove(member);
    }

    /**
     * 获取所有连麦成员
     */
    @Override
    public List<ConnectMember> getOnMicMembers() {
        // The copy keeps insertion order and stops callers from changing the internal set.
        return new ArrayList<>(onMic);
    }

    /**
     * 获取申请连麦列表
     */
    @Override
    public List<ConnectMember> getApplicants() {
        return new ArrayList<>(applicants);
    }

    /**
     * 获取邀请连麦列表
     */
    @Override
    public List<ConnectMember> getInvited() {
        return new ArrayList<>(invited);
    }

    /**
     * 获取结束连麦列表
     */
    @Override
    public List<ConnectMember> getFinished() {
        return new ArrayList<>(finished);
    }

    @Override
    public void clear() {
        // Removes every pending timeout task; the member sets themselves are left as they are.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void startInviteTimeout(ConnectMember member) {
        Runnable timeoutTask;
        // Cancels the pending post of an existing task and reposts it, so the 20 seconds always
        // count from the latest invite.
        if (inviteTimeouts.containsKey(member)) {
            timeoutTask = inviteTimeouts.get(member);
            mainHandler.removeCallbacks(timeoutTask);
        } else {
            timeoutTask = new InviteTimeoutTask(member);
        }
        inviteTimeouts.put(member, timeoutTask);
        mainHandler.postDelayed(timeoutTask, 20_000);
    }

    private void cancelInviteTimeout(ConnectMember member) {
        if (inviteTimeouts.containsKey(member)) {
            Runnable timeoutTask = inviteTimeouts.get(member);
            mainHandler.removeCallbacks(timeoutTask);
            inviteTimeouts.remove(member);
        }
    }

    private class InviteTimeoutTask implements Runnable {
        private ConnectMember member;

        InviteTimeoutTask(ConnectMember member) {
            this.member = member;
        }

        @Override
        public void run() {
            // Removes this member's map entry; removing the callback does nothing because this
            // task is already running.
            cancelInviteTimeout(member);
            invited.remove(member);
            // With no listener set, the member still leaves invited without any notice.
            if (listener != null) {
                listener.onInviteTimeout(member);
            }
        }
    }
}
