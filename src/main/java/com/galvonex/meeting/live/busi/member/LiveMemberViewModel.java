/*
 * Holds member-management state for one live room and hands results to the UI through LiveData
 * fields. Forbidding a member first sends a command to that user; only when that completes does it
 * ask the server to forbid them, send a web id, drop them from the shared invited cache and
 * publish the removed member. Re-inviting reports success as a toast string. Diffing the online
 * list against the invited list runs on an IO thread and is posted on the main thread. New
 * invitation ids go to the shared MemberListCache, skipping anyone already invited.
 */
package com.galvonex.meeting.live.busi.member;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.meeting.av.callback.AvEmptyState;
import com.galvonex.meeting.av.helper.CommandSender;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.request.LiveRoomRequests;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>Description: 成员管理 ViewModel <br/>
 */

public class LiveMemberViewModel extends ViewModel {
    /**
     * Set once by the factory in create; every server request here sends it.
     */
    private String yzjRoomId;

    private MutableLiveData<String> toastData = new MutableLiveData<>();
    private MutableLiveData<Integer> onlineCount = new MutableLiveData<>();
    private MutableLiveData<Integer> invitedCount = new MutableLiveData<>();
    private MutableLiveData<ConnectMember> removedMember = new MutableLiveData<>();
    /**
     * First list holds online members who were invited; second holds invited members not online.
     */
    private MutableLiveData<Pair<List<ConnectMember>, List<ConnectMember>>> memberDiff = new MutableLiveData<>();

    /**
     * Only returns an instance already made by create for this activity, since the default factory
     * cannot build a class without a no-arg constructor.
     */
    public static LiveMemberViewModel ofActivity(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LiveMemberViewModel.class);
    }

    public static LiveMemberViewModel create(FragmentActivity activity, String yzjRoomId) {
        return ViewModelProviders.of(activity, new LiveMemberViewModelFactory(yzjRoomId))
                .get(LiveMemberViewModel.class);
    }

    LiveMemberViewModel(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }

    /**
     * Nothing below runs unless the command callback completes, so a failed command leaves the
     * member in place.
     */
    void forbidMember(final ConnectMember member) {
        CommandSender.sendCmdToUserWithCallback(member.getLiveId(), new AvEmptyState() {
            @Override
            public void onComplete() {
                super.onComplete();
                TraceLoggers.creatorTrace()
                            .trace("MeetingLive_Forbid");
                //请求服务器踢出用户
                LiveRoomRequests.forbidUser(yzjRoomId, member.getLiveId(), new StringResponseCallback());

                CommandSender.sendWebId(member.getLiveId());

                // Dropping the member from the shared cache also stops inviteMembers from blocking
                // their id later.
                MemberListCache.getInstance().getInvitedMembers().remove(member);

                removedMember.setValue(member);
            }
        });
    }

    void inviteAgain(final ConnectMember member) {
        TraceLoggers.creatorTrace()
                    .trace("MeetingLive_InviteAgain");
        LiveRoomRequests.activePushUser(yzjRoomId, member.getLiveId(), new StringResponseCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                // The toast is only posted on success; other outcomes fall to the base callback.
                toastData.setValue(ResourceUtils.getStringById(LiveResources.LiveStrings.meeting_av_toast_invite_again_success));
            }
        });
    }

    void computeDiff(final List<ConnectMember> online, final List<ConnectMember> invited) {
        Observable.create(new ObservableOnSubscribe<Pair<List<ConnectMember>, List<ConnectMember>>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<List<ConnectMember>, List<ConnectMember>>> e) throws Exception {
                // Work on copies so the caller's lists stay unchanged; for example, online [A,B]
                // and invited [B,C] give [B] here.
                List<ConnectMember> onlineList = new ArrayList<>(online);
                onlineList.retainAll(invited);

                // With the same input this gives [C], the invited members not yet online.
                List<ConnectMember> invitedListT = new ArrayList<>(invited);
                invitedListT.removeAll(online);
                e.onNext(Pair.create(onlineList, invitedListT));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<Pair<List<ConnectMember>, List<ConnectMember>>>() {
              @Override
              public void accept(Pair<List<ConnectMember>, List<ConnectMember>> listListPair) throws Exception {
                  // observeOn moves delivery to the main thread, which setValue requires.
                  memberDiff.setValue(listListPair);
              }
          });
    }

    /**
     * For example, if the cache holds A and persons are A, B, B, only B is kept; the set also
     * merges duplicates.
     */
    void inviteMembers(List<PersonDetail> persons) {
        List<ConnectMember> invitedMembers = MemberListCache.getInstance().getInvitedMembers();
        Set<String> blockedIds = new HashSet<>();

        for (ConnectMember member : invitedMembers) {
            blockedIds.add(member.getLiveId());
        }

        Set<String> ids = new HashSet<>();
        for (PersonDetail person : persons) {
            if (!blockedIds.contains(person.wbUserId)) {
                ids.add(person.wbUserId);
            }
        }
        // An empty set is passed too when every person was already invited or the list is empty.
        MemberListCache.getInstance().setMemberIds(ids);
    }

    /**
     * The getters return the mutable objects themselves, so callers can observe or post to them
     * directly.
     */
    MutableLiveData<String> getToastData() {
        return toastData;
    }

    MutableLiveData<Integer> getInvitedCountData() {
        return invitedCount;
    }

    MutableLiveData<Integer> getOnlineCountData() {
        return onlineCount;
    }

    MutableLiveData<ConnectMember> getRemovedMemberData() {
        return removedMember;
    }

    MutableLiveData<Pair<List<ConnectMember>, List<ConnectMember>>> getMemberDiffData() {
        return memberDiff;
    }
}
