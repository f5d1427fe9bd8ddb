/*
 * Refreshes who is in a meeting and what each user may do: refreshAll and reloadNormalData start
 * the linked-mike, hand-up and paged joined-user loads, and each result is pushed into the room
 * config. Rx subscriptions are kept per request tag in requestDisposables, so a later
 * cancelRequest with the same tag disposes all of them together. Before a list reaches the room
 * config, each model is given a PersonDetail; users with no local detail are fetched in one batch.
 * The host role and two restriction flags are combined into a single speak state value on the live
 * state.
 */
package com.zennoria.meeting.app.helper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.helper.MeetingPersonSyncHelper;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.AsyncUtils;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.RoomStatusModel;
import com.zennoria.meeting.app.request.TargetCtoModel;
import com.zennoria.meeting.app.ui.MeetingContext;
import com.zennoria.meeting.app.ui.main.MeetingShareState;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//提供了刷新会议内人员状态的实现
public class MeetingUserStatusPresenter extends ForwardingMeetingView {
    /**
     * Serves as the log tag and, in reloadNormalData, as the request tag passed to addDisposable.
     */
    private static final String TAG = MeetingUserStatusPresenter.class.getSimpleName();

    /**
     * A tag maps to a set so that all requests started under one tag, including chained pages, are
     * cancelled together; cancelRequest removes the entry.
     */
    private Map<String, Set<Disposable>> requestDisposables = new HashMap<>();
    /**
     * Call ids per tag, handed to NetManager.cancel when cancelRequest runs for that tag.
     */
    private Map<String, Set<String>> requestIds = new HashMap<>();

    public MeetingUserStatusPresenter(MeetingContext meetingContext) {
        super(meetingContext);
    }

    /**
     * 刷新连麦、在线以及普通人数
     */
    public void refreshAll() {
        // The linked-user fetch is registered under its own tag, so the cancel below does not stop
        // it.
        refreshMikeData();
        // Disposes the "Refresh" requests of any earlier call before new ones are registered under
        // the same tag, so repeated calls do not leave older page chains running.
        cancelRequest("Refresh");

        // Only in host mode is the online hand-up list loaded.
        if (getMeetingInfo().isMyHostMode()) {
            loadOnlineUsers("Refresh");
        }
        // Live meetings skip the paged joined-user list.
        if (!getMeetingInfo().isLiveMeeting() ) {
            loadFirstPage("Refresh");
        }
    }

    /**
     * 刷新连麦数据 用于主持人上线以及会议第一次进入
     */
    private void refreshMikeData() {
        // observeOn moves the consumer to an io scheduler thread, so the per-user detail lookups
        // below run off the caller's thread.
        addDisposable("MikeData", MeetingApi.fetchMikeUsersStatus(getRoomId())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<MeetingUserStatusListModel>() {
                    @Override
                    public void accept(MeetingUserStatusListModel meetingUserStatusListModel) throws Exception {
                        Logger2.debug(TAG, "refreshConMikeData accept: " + Thread.currentThread().getName());
                        //连麦管理
                        MeetingManager.getInstance().refreshLinkedUsers(meetingUserStatusListModel);

                        //角色列表
                        for (MeetingUserStatusModel item : meetingUserStatusListModel.getList()) {
                            // With sync set, every linked user gets whatever getPersonDetail
                            // returns, so unlike insertPersonDetails no batch fetch follows.
                            MeetingUserStatusPresenter.this.ensurePersonDetail(item, true);
                        }
                        getRoomConfig().refreshConMike(meetingUserStatusListModel.getList());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.debug(TAG, "refreshMikeData error: " + throwable);
                    }
                }));
    }

    /**
     * 加载第一页普通人用户列表
     */
    private void loadFirstPage(String tag) {
        // The first page asks for 30 users with reset true; if it comes back full, requestUserPage
        // chains a page of 500.
        requestUserPage(tag, null, null, 30, true);
    }

    /**
     * 首次加载在线人用户列表 最多500
     */
    private void loadOnlineUsers(final String tag) {
        // Registered under the caller's tag, so it is cancelled with the other requests of that
        // refresh. Person details are filled before the hand-up list is refreshed.
        addDisposable(tag, MeetingApi.applyMikeUsers(getRoomId(), 500)
                .subscribe(new Consumer<MeetingUserStatusListModel>() {
                    @Override
                    public void accept(MeetingUserStatusListModel meetingUserStatusListModel) throws Exception {
                        MeetingUserStatusPresenter.this.insertPersonDetails(meetingUserStatusListModel.getList());
                        getRoomConfig().refreshHandUps(meetingUserStatusListModel.getList());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.debug(TAG, "loadOnlineUsers error: " + throwable);
                    }
                }));
    }

    /**
     * 预处理角色数据 确保具有头像信息等
     *
     * @param userStatusModels 待确认角色数据
     */
    private boolean ensurePersonDetail(MeetingUserStatusModel userStatusModels, boolean sync) {
        // Models that already carry user info are left unchanged and count as success.
        if (!userStatusModels.containUserInfo()) {//如果数据不含用户信息
            Logger2.debug(TAG, "checkAndInsertPersonDetail: " + userStatusModels.getUserId());
            // The sync path stores the lookup result even when it is null and still returns true;
            // only the fetch path reports false, which tells insertPersonDetails to collect the
            // id.
            if (sync) {
                userStatusModels.setPersonDetail(getCommonHelper().getPersonDetail(userStatusModels.getUserId()));
            } else {
                PersonDetail personDetail = getCommonHelper().fetchPersonDetail(userStatusModels.getUserId());
                if (personDetail == null) {
                    return false;
                }
                userStatusModels.setPersonDetail(personDetail);
            }
        }
        return true;
    }

    private void insertPersonDetails(List<MeetingUserStatusModel> models) {
        long start = System.currentTimeMillis();
        Logger2.debug(TAG, "insertPersonDetail: start " + models.size()
                + " | thread = " + Thread.currentThread().getName()
        );
        // An empty list returns after the start log, with no batch fetch and no end log.
        if (models.isEmpty()) {
            return;
        }

        // Ids with no locally available detail are collected so they can be requested in a single
        // fetchPersons call instead of one call per user.
        List<String> noDetails = new ArrayList<>();
        for (MeetingUserStatusModel item : models) {
            if (!this.ensurePersonDetail(item, false)) {
                noDetails.add(item.getUserId());
            }
        }

        if (!noDetails.isEmpty()) {
            getCommonHelper().fetchPersons(noDetails, new MeetingPersonSyncHelper.PersonDetailCallback());
        }

        long end = System.currentTimeMillis();
        Logger2.debug(TAG, "insertPersonDetail: end " + models.size()
                + " | noDetails size = " + noDetails.size()
                + " | thread = " + Thread.currentThread().getName()
                + " | time = " + (end - start));
    }

    /**
     * 获取刷新房间状态
     * 会给分享状态用
     */
    public void refreshRoomStatus() {
        // The response is cast to RoomStatusModel, so this callback assumes that type. The meeting
        // state's total becomes the share page size before the manager is notified.
        MeetingApi.getRoomStatus(MeetingManager.getInstance().getRoomId(), new ToastResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                RoomStatusModel model = (RoomStatusModel) data;
                super.onSuccess(model);
                MeetingShareState.getInstance().setPageSize(model.getMeetingState().getTotal());
                MeetingManager.getInstance().onMeetingState(model.getMeetingState(), false);
            }
        });
    }

    /**
     * 只刷新普通人数以及在线人员数量
     */
    public void reloadNormalData(boolean hasOnline) {
        // Using TAG as the request tag keeps these requests separate from the "Refresh" group;
        // only cancelRequest(TAG) stops them.
        String tag = TAG;
        Logger2.debug(tag, "reloadNormalData: " + hasOnline);
        // Phone meetings return here and reload nothing.
        if (getMeetingInfo().isPhoneMeeting()) {
            return;
        }
        // Linked users are rebuilt from the cache, online users are loaded only when hasOnline is
        // set, and the first page is always requested.
        reloadCachedUsers();
        if (hasOnline) {
            loadOnlineUsers(tag);
        }
        loadFirstPage(tag);
    }

    /**
     * 重置连麦数据
     */
    public void reloadCachedUsers() {
        AsyncUtils.runAsync(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
                // Iterating over a copy keeps the loop from depending on the manager's list while
                // details are being filled.
                List<MeetingUserStatusModel> linkedUsers = new ArrayList<>(MeetingManager.getInstance().getLinkedUsers());
                for (MeetingUserStatusModel item : linkedUsers) {
                    MeetingUserStatusPresenter.this.ensurePersonDetail(item, true);
                }
                getRoomConfig().refreshConMike(linkedUsers);
            }
        });
    }

    /**
     * 获取目标用户列表
     */
    public void loadTargetUsers(String phones) {
        MeetingApi.getTargets(getRoomId(), phones, new ToastResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                TargetCtoModel model = (TargetCtoModel) data;
                super.onSuccess(model);

                // If the current user is among the targets, nothing is added at all. For example,
                // ids [a, me] return here and a is not invited either.
                if (model.getUserIds().contains(MeetingManager.getInstance().getMyUserId())) {
                    return;
                }

                List<MeetingUserStatusModel> userStatusModels = new ArrayList<>();
                for (String userId : model.getUserIds()) {
                    // A placeholder model is generated for each id, and the whole batch is stamped
                    // with the current time.
                    userStatusModels.add(MeetingUserStatusModel.generate(userId));
                }
                getRoomConfig().addInvitingUsers(userStatusModels, System.currentTimeMillis());
            }
        });
    }

    /**
     * 设置全员禁言与解禁
     *
     * @param isAllMute false 解禁
     */
    public void setAllMute(final boolean isAllMute) {
        // Mode 1 mutes everyone and 0 lifts the mute. Local state changes only after the server
        // reports success.
        MeetingApi.changeMode(getRoomId(), isAllMute ? 1 : 0, new StringResponseCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                // Lifting the mute moves the hand-up users into the guest list.
                if (!isAllMute) {
                    getRoomConfig().moveHandUpsToGuests();
                    //解禁时清除 申请发言的红点
                    getApplyView().ignore();
                }
                // The manager and share state are updated for both mute and unmute.
                MeetingManager.getInstance().onMeetingMode(isAllMute ? 1 : 0);
                MeetingShareState.getInstance().setMuteAll(isAllMute);
            }
        });
    }

    /**
     * 更新会议主题
     */
    public void updateTitle(String title) {
        // The title is stored on the meeting info, and the topic observers are notified only if
        // the value differs.
        getMeetingInfo().setTitle(title);
        getLiveState().getTopic().setValueIfChanged(title);
    }

    public void updateNotice(String notice) {
        // A successful response is turned into a comment that the current user added.
        MeetingApi.sendMessage(getRoomId(), notice, new CommentResponseCallback());
    }

    public void clearComments() {
        MeetingApi.sendLike(getRoomId(), new CommentResponseCallback());
    }

    /**
     * 当前是否打开禁止不能发言
     */
    private boolean isSpeakerRestricted = false;
    /**
     * 当前是否打开禁止申请发言
     */
    private boolean isRaiseHandRestricted = false;

    /**
     * 设置禁止 发言 以及 申请发言
     *
     * @param isSpeakerRestricted    禁止发言
     * @param isRaiseHandRestricted  禁止申请发言
     */
    public void setRestrictions(boolean isSpeakerRestricted, boolean isRaiseHandRestricted) {
        // Unlike setSpeakerRestricted, this does not push the flag to speakerRestrictedData; it
        // only recomputes the speak state.
        this.isSpeakerRestricted = isSpeakerRestricted;
        this.isRaiseHandRestricted = isRaiseHandRestricted;
        updateMeetingState();
    }

    /**
     * 设置禁止发言
     *
     * @param isSpeakerRestricted 禁止发言
     */
    public void setSpeakerRestricted(boolean isSpeakerRestricted) {
        this.isSpeakerRestricted = isSpeakerRestricted;
        // The flag is published to its own live data before the combined speak state is
        // recomputed.
        getLiveState().getSpeakerRestrictedData().setValueIfChanged(isSpeakerRestricted);
        updateMeetingState();
    }

    /**
     * 设置禁止举手
     * 非主持人使用
     *
     * @param isRaiseHandRestricted 禁止举手
     */
    public void setRaiseHandRestricted(boolean isRaiseHandRestricted) {
        this.isRaiseHandRestricted = isRaiseHandRestricted;
        updateMeetingState();
    }

    /// 根据主持人身份及禁止状态更新发言状态 0 可发言 1 禁止发言 2 禁止举手
    public void updateMeetingState() {
        // Order sets precedence: the host always gets 0, and speaker restriction wins over
        // raise-hand restriction. A non-host with both flags true gets 1; with only raise-hand
        // restricted, 2.
        if (getMeetingInfo().isHost()) {
            getLiveState().getSpeakStateData().setValueIfChanged(0);
        } else if (isSpeakerRestricted) {
            getLiveState().getSpeakStateData().setValueIfChanged(1);
        } else if (isRaiseHandRestricted) {
            getLiveState().getSpeakStateData().setValueIfChanged(2);
        } else {
            getLiveState().getSpeakStateData().setValueIfChanged(0);
        }
    }

    private void addDisposable(String tag, Disposable disposable) {
        // A null tag is ignored, so that disposable is never tracked, and neither cancelRequest
        // nor release can reach it.
        if (tag == null) {
            return;
        }
        Logger2.debug(TAG, "putDisposable: " + tag);
        Set<Disposable> cacheDisposable = requestDisposables.get(tag);
        if (cacheDisposable == null) {
            cacheDisposable = new HashSet<>();
            requestDisposables.put(tag, cacheDisposable);
        }

        // Being a set, adding the same disposable twice keeps one entry.
        cacheDisposable.add(disposable);
    }

    public void cancelRequest(String tag) {
        if (tag == null) {
            return;
        }
        Logger2.debug(TAG, "cancelRequest: " + tag);
        Set<Disposable> disposables = requestDisposables.get(tag);
        if (disposables != null) {
            for (Disposable item : disposables) {
                // Disposables that are already disposed are skipped. Removing the entry afterwards
                // makes the next addDisposable for this tag start a fresh set.
                if (!item.isDisposed()) {
                    item.dispose();
                }
            }
            disposables.clear();
            requestDisposables.remove(tag);
        }

        Set<String> cacheCalls = requestIds.get(tag);
        if (cacheCalls != null) {
            for (String item : cacheCalls) {
                NetManager.getInstance().cancel(item);
            }
            cacheCalls.clear();
            requestIds.remove(tag);
        }
    }

    public void release() {
        // Disposes the tracked disposables of every tag without checking isDisposed, then drops
        // all entries.
        for (Set<Disposable> request : requestDisposables.values()) {
            for (Disposable item : request) {
                item.dispose();
            }
        }
        requestDisposables.clear();
    }

    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////

    private void requestUserPage(final String tag, String continueId, Long continueTime, final int pageSize, final boolean reset) {
        // The first page passes null cursors; later pages pass the last item's id and join time as
        // the continuation point.
        addDisposable(tag, MeetingApi.joinUsers(getRoomId(), continueId, continueTime, pageSize)
                .subscribe(new Consumer<MeetingUserStatusListModel>() {
                    @Override
                    public void accept(MeetingUserStatusListModel meetingUserIntoRoomCtoModel) throws Exception {
                        // The server total is written to the share page size on every page,
                        // including chained ones.
                        MeetingShareState.getInstance().setPageSize(meetingUserIntoRoomCtoModel.getTotal());
                        List<MeetingUserStatusModel> list = meetingUserIntoRoomCtoModel.getList();
                        MeetingUserStatusPresenter.this.insertPersonDetails(list);
                        // Only the first page is loaded with reset true, which passes true to
                        // refreshAllOnline and can start the next request.
                        if (reset) {//表示翻页加载 需要等待数据加载完成才继续下一个加载
                            getRoomConfig().refreshAllOnline(list, true);
                            //当前页与分页一致 需要下一个加载
                            if (list.size() >= pageSize) {
                                final MeetingUserStatusModel last = list.get(list.size() - 1);
                                // The chained request reuses the tag, so cancelling the tag also
                                // stops the later page.
                                requestUserPage(tag, last.getId(), last.getLastJoinTime(), 500, false);
                            }
                        } else {//并行 不等待
                            // Later pages are passed to refreshAllOnline with false and, unlike
                            // the first page, start no further request.
                            getRoomConfig().refreshAllOnline(meetingUserIntoRoomCtoModel.getList(), false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger2.debug(TAG, "requestUserPage error: " + throwable);
                    }
                }));
    }

    /**
     * Inner class so it can reach getCommentView. A null model skips adding the comment, though
     * the toast super call still runs.
     */
    private class CommentResponseCallback extends ToastResponseCallback {
        @Override
        protected void onSuccess(Object data) {
            CommentCtoModel ctoModel = (CommentCtoModel) data;
            super.onSuccess(data);
            if (ctoModel != null) {
                getCommentView().addCommentWithUser(ctoModel, Me.get().getMe());
            }
        }
    }
}
