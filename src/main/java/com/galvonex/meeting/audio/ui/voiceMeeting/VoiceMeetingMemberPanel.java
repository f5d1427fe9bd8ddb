/*
 * Drives the member grid of a voice meeting screen: it keeps an ordered list of MemberState
 * entries, shows it in a three-column RecyclerView through HomeMemberAdapter, and maintains a
 * present/expected counter and an invite button that only the meeting creator sees. initViews must
 * run before any call that notifies the adapter or touches the labels, since those fields are only
 * assigned there. Every membership or status change goes through insertMember, which keeps the
 * creator first, the current user next and others placed by status. Volume updates replay a short
 * animation that sends partial updates to the visible rows, and the invite button calls back into
 * the controller.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.FileExtConfig;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.model.MemberInfo;
import com.galvonex.meeting.audio.model.MemberState;
import com.galvonex.meeting.audio.model2.MediaEvent;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.meeting.audio.home.status.HomeMemberAdapter;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.remindCall.VoiceRemindActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**----------------------------------------------
 * 成员面板显示
 * ----------------------------------------------*/
public class VoiceMeetingMemberPanel implements View.OnClickListener {
    private RecyclerView memberRecycler;
    private HomeMemberAdapter memberAdapter;
    private AgoraVoiceActivity activity;
    private VoiceMeetingController actionListener;
    private List<MemberState> members;
    private boolean hostMode = false;
    private ValueAnimator animator;

    /**
     * Reads voiceGroup and hostMode on each call, so the adapter sees the current host mode as
     * soon as setHostMode rebinds the rows.
     */
    private HomeMemberAdapter.HostProvider adapterCallback = new HomeMemberAdapter.HostProvider() {
        @Override
        public String getCreator() {
            return voiceGroup.callCreator;
        }

        @Override
        public boolean isHostMode() {
            return hostMode;
        }
    };

    private TextView voiceNumView;
    private TextView inviteTextView;
    private GridLayoutManager layoutManager;
    private XVoiceGroup voiceGroup;
    /**
     * Forwards the tapped member's account and mute flag to the controller; the panel does not
     * change the member's state itself.
     */
    private HomeMemberAdapter.MemberClickListener itemClickListener = new HomeMemberAdapter.MemberClickListener() {
        @Override
        public void onMemberClick(MemberInfo member, boolean isMute) {
            actionListener.onMemberVoiceChanged(member.account, isMute);
        }
    };
    /**
     * When true, tapping the invite button opens the remind page; when false, it shows the
     * invite-channel dialog.
     */
    private boolean notifyMode;
    /**
     * Set by setRemindAccounts; while null or empty, the expected count is simply the number of
     * members present.
     */
    private List<String> remindAccounts;

    public VoiceMeetingMemberPanel(AgoraVoiceActivity activity, VoiceMeetingController callback, XVoiceGroup voiceGroup) {
        this.activity = activity;
        this.actionListener = callback;
        this.voiceGroup = voiceGroup;
        members = new ArrayList<>();
        // Runs once from 0 to 1 over 300 ms, and each frame's value is handed to
        // notifyAnimationUpdate.
        animator = new ValueAnimator();
        animator.setDuration(300);
        animator.setFloatValues(0.0f, 1.0f);
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                notifyAnimationUpdate(value);
            }
        });
    }

    /**
     * Check-in mode always selects notify mode; otherwise notify mode is used only when neither
     * message nor phone invites are enabled. For example, with message invites on and phone
     * invites off, the label reads the notify text and notifyMode is false, so a tap shows the
     * dialog.
     */
    public void initViews(boolean checkinMode) {
        memberRecycler = (RecyclerView) activity.findViewById(VoiceMeetingResources.Ids.agora_person_rv);
        layoutManager = new GridLayoutManager(activity, 3);
        memberRecycler.setLayoutManager(layoutManager);

        voiceNumView = (TextView) activity.findViewById(VoiceMeetingResources.Ids.agora_voice_num_tv);
        voiceNumView.setVisibility(isCurrentUserCreator() ? View.VISIBLE : View.GONE);
        inviteTextView = (TextView) activity.findViewById(VoiceMeetingResources.Ids.agora_voice_member_tv);
        inviteTextView.setOnClickListener(this);
        inviteTextView.setVisibility(isCurrentUserCreator() ? View.VISIBLE : View.GONE);
        if (checkinMode) {
            inviteTextView.setText(VoiceMeetingResources.Strings.voicemeeting_checkin_notin_person);
            notifyMode = true;
        } else {
            boolean bSupport = AudioConfig.getInstance().getConfig().isMessageInviteEnabled() || AudioConfig.getInstance().getConfig().isPhoneInviteEnabled();
            inviteTextView.setText(bSupport ? VoiceMeetingResources.Strings.voicemeeting_notify_person : VoiceMeetingResources.Strings.voicemeeting_checkin_notin_person);
            notifyMode = !bSupport;
        }
        // The adapter is given the members list itself, so later changes to it appear after the
        // next notify call.
        memberAdapter = new HomeMemberAdapter(activity, members, adapterCallback, itemClickListener);
        memberRecycler.setAdapter(memberAdapter);
    }

    /**
     * Has no effect unless the current user is the creator.
     */
    public void resetInviteText() {
        if (isCurrentUserCreator()) {
            inviteTextView.setText(VoiceMeetingResources.Strings.voicemeeting_checkin_notin_person);
            notifyMode = true;
        }
    }

    protected int getMemberCount() {
        return members.size();
    }

    public boolean isCurrentUserCreator() {
        return Me.get().isCurrentMe(voiceGroup.callCreator);
    }

    public boolean isCreator(String account) {
        return voiceGroup.callCreator.equalsIgnoreCase(account);
    }

    private MemberState getMemberAt(int index) {
        return members.get(index);
    }

    /**
     * Skips the update when no row is visible (position -1) or the last visible position is beyond
     * the list. For first 2 and last 7, six rows from position 2 are updated, with the animation
     * fraction as payload for a partial rebind.
     */
    private void notifyAnimationUpdate(float f) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first < 0 || last >= members.size()) {
            return;
        }
        memberAdapter.notifyItemRangeChanged(first, last - first + 1, f);
    }

    public void setHostMode(boolean mode) {
        // Returning early avoids a full rebind when the mode does not change.
        if (hostMode == mode) {
            return;
        }
        hostMode = mode;
        notifyDataSetChanged();
    }

    public void updateMemberStatus(String account, RemotePersonStatus status) {
        // Removing and re-inserting moves the member to the slot for its new status; an unknown
        // account is ignored and nothing is refreshed.
        MemberState memberState = removeMember(account);
        if (memberState != null) {
            memberState.setStatus(status);
            insertMember(account, memberState, status);
            notifyDataSetChanged();
        }
    }

    /**
     * statusList is read by the same index and must be at least as long as memberInfos. Each entry
     * is added with STATUS_UNKNOW, so members other than the creator and current user keep their
     * given order at the end.
     */
    public void setMembers(List<MemberInfo> memberInfos, List<RemotePersonStatus> statusList) {
        members.clear();
        for (int i = 0; i < memberInfos.size(); i++) {
            MemberInfo memberInfo = memberInfos.get(i);
            MemberState status = new MemberState(memberInfo, statusList.get(i));
            addMember(memberInfo.account, status);
        }
        notifyDataSetChanged();
    }

    /**
     * Creator goes to index 0. The current user goes to index 1 when the creator already heads the
     * list, otherwise to 0. Everyone else is appended when the status is unknown, or placed by
     * findInsertIndex when it is known.
     */
    public void insertMember(String account, MemberState status, RemotePersonStatus personStatus) {
        if (!isCreator(account) && !Me.get().isCurrentMe(account)) {
            if (RemotePersonStatus.STATUS_UNKNOW != personStatus) {
                int pos = findInsertIndex(personStatus);
                members.add(pos, status);
            } else {
                members.add(status);
            }
        } else if (isCreator(account)) {
            members.add(0, status);
        } else {
            if (!members.isEmpty()) {
                MemberInfo memberInfo = getMemberAt(0).getMemberInfo();
                if (isCreator(memberInfo.account)) {
                    members.add(1, status);
                } else {
                    members.add(0, status);
                }
            } else {
                members.add(0, status);
            }
        }
    }

    public boolean containsMember(String account) {
        for (MemberState status : members) {
            if (TextUtils.equals(account, status.getMemberInfo().account)) {
                return true;
            }
        }
        return false;
    }

    public void addMember(String account, MemberState status) {
        insertMember(account, status, RemotePersonStatus.STATUS_UNKNOW);
    }

    /**
     * The match ignores case, only the first match is removed, and null is returned when nothing
     * matches.
     */
    public MemberState removeMember(String account) {
        Iterator<MemberState> itemIterator = members.iterator();
        while (itemIterator.hasNext()) {
            MemberState next = itemIterator.next();
            if (next.getMemberInfo().account.equalsIgnoreCase(account)) {
                itemIterator.remove();
                return next;
            }
        }
        return null;
    }

    /**
     * A speaker goes before the first muted member who is neither creator nor current user. Mute
     * or hand-up goes before the first such member who is muted without a raised hand. Any other
     * status, or no match, appends at the end. Example: [creator, me, A speaking, B muted]: a new
     * speaker lands at index 3.
     */
    private int findInsertIndex(RemotePersonStatus status) {
        int index = members.size();
        switch (status) {
            case STATUS_SPEAK:
                for (int i = 0; i < members.size(); i++) {
                    MemberState state = getMemberAt(i);
                    if (state.isMute()
                            && !isCreator(state.getMemberInfo().account)
                            && !Me.get().isCurrentMe(state.getMemberInfo().account)) {
                        index = i;
                        break;
                    }
                }
                break;
            case STATUS_HANDUP:
            case STATUS_MUTE:
                for (int i = 0; i < members.size(); i++) {
                    MemberState state = getMemberAt(i);
                    if (state.isMute()
                            && !state.isHandUp()
                            && !isCreator(state.getMemberInfo().account)
                            && !Me.get().isCurrentMe(state.getMemberInfo().account)) {
                        index = i;
                        break;
                    }
                }
                break;
        }
        return index;
    }

    /**
     * Rebinds every row and refreshes the counter label in one step.
     */
    public void notifyDataSetChanged() {
        memberAdapter.notifyDataSetChanged();
        updateCountLabel();
    }

    public void updateVolumes(List<MediaEvent.UserVolume> userVolumes) {
        // Members missing from this batch fall back to their default volume, so a silent speaker's
        // level drops.
        for (MemberState state : members) {
            boolean hasfind = false;
            for (MediaEvent.UserVolume volume : userVolumes) {
                if (state.getMemberInfo().account.equalsIgnoreCase(volume.userId)) {
                    hasfind = true;
                    state.setVolume(volume.mVolume);
                    break;
                }
            }
            if (!hasfind) {
                state.setVolume(state.getDefaultVolume());
            }
        }

        // Cancelling first makes each batch restart the animation from 0 instead of being ignored
        // while one is running.
        animator.cancel();
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Only the invite text view is handled; other views passed in do nothing.
        if (VoiceMeetingResources.Ids.agora_voice_member_tv == v.getId()) {
            if (notifyMode) {
                openNotifyPage();
            } else {
                showInviteDialog();
            }
        }
    }


    public void setRemindAccounts(List<String> remindAccounts) {
        this.remindAccounts = remindAccounts;
        updateCountLabel();
    }

    /**
     * Creator only. With 5 present and 8 expected, the label reads "5/8" and the invite button
     * stays visible; once present reaches expected, the button is hidden.
     */
    private void updateCountLabel() {
        if (isCurrentUserCreator()) {
            //类似于21/15
            int expectCount = getExpectedMemberCount();
            voiceNumView.setText(members.size() + "/" + expectCount);
            inviteTextView.setVisibility(members.size() < expectCount ? View.VISIBLE : View.GONE);
        }
    }


    private void openNotifyPage() {
        TrackUtils.reportEvent("voice_go_notify");
        VoiceRemindActivity.start(activity, voiceGroup, buildNotifyAccounts(), remindAccounts);
    }

    /**
     * Collects each member's personDetail.wbUserId rather than the meeting account. With no
     * members, the current user's id is the only entry.
     */
    private ArrayList<String> buildNotifyAccounts() {
        ArrayList<String> accounts = new ArrayList<>();
        for (MemberState state : members) {
            accounts.add(state.getMemberInfo().personDetail.wbUserId);
        }
        if (accounts.isEmpty()) {
            accounts.add(Me.get().getUserId());
        }
        return accounts;
    }

    /**
     * Lists only the enabled invite channels, with cancel always last. If neither channel is
     * enabled, no dialog is shown. Choosing cancel matches neither branch, so it just closes.
     */
    private void showInviteDialog() {
        DialogBottom bottom = new DialogBottom(activity);
        ArrayList<Integer> res = new ArrayList<>();
        boolean bSupport = false;

        if (AudioConfig.getInstance().getConfig().isMessageInviteEnabled()) {
            bSupport = true;
            res.add(VoiceMeetingResources.Strings.voicemeeting_msg_invite);
        }
        if (AudioConfig.getInstance().getConfig().isPhoneInviteEnabled()) {
            bSupport = true;
            res.add(VoiceMeetingResources.Strings.voicemeeting_phone_invite);
        }
        if (!bSupport) {
            return;
        }
        res.add(VoiceMeetingResources.Strings.btn_dialog_cancel);
        bottom.showWithItemIds(res, new DialogBottom.OnItemStrClickListener() {
            @Override
            public void onItemStrClick(int itemRes) {
                if (itemRes == VoiceMeetingResources.Strings.voicemeeting_msg_invite) {
                    actionListener.inviteByMessage();
                } else if (itemRes == VoiceMeetingResources.Strings.voicemeeting_phone_invite) {
                    actionListener.inviteByPhone();
                }
            }
        });
    }


    /**
     * Starts from the remind list size, adds one for the creator when the current user is the
     * creator, then adds each present member who is not the current user and is in the remind list
     * under neither form of the account. Example: remind [a, b], current user is the creator,
     * members [me, a, c] gives 2 + 1 + 1 = 4.
     */
    public int getExpectedMemberCount() {
        if (remindAccounts == null || remindAccounts.isEmpty()) {
            return members.size();
        }
        int count = remindAccounts.size();
        if (isCurrentUserCreator()) {
            count++;
        }
        for (MemberState member : members) {
            String account = member.getMemberInfo().account;
            // The alternate form of the account: extSuffix is stripped if present and appended if
            // absent, so either spelling counts as reminded. It stays empty for an empty account.
            String targetAccount = "";
            if (!TextUtils.isEmpty(account)) {
                if (account.endsWith(FileExtConfig.extSuffix)) {
                    targetAccount = account.replace(FileExtConfig.extSuffix, "");
                } else {
                    targetAccount = account + FileExtConfig.extSuffix;
                }
            }

            if (!Me.get().isCurrentMe(account)
                    && !remindAccounts.contains(account)
                    && !remindAccounts.contains(targetAccount)) {
                count++;
            }
        }
        return count;
    }

}
