/*
 * Drives a live-broadcast room screen as an Android ViewModel. It joins or resumes the room, keeps
 * the member, applicant and microphone lists in step with room commands and member video events,
 * and publishes every UI-visible change through the LiveData holder `liveDataInstance`. Room
 * commands, member video status and chat messages arrive through three callbacks registered in
 * `init()` and removed in `removeAllData()`. Most of these paths first resolve a user id to a
 * `ConnectMember` through `personSyncHelper` and act in its callback. Sub-video windows are
 * tracked as numbered slots in `liveSubVideoHelper`, where -1 means no slot. Main-screen swaps are
 * routed through `swapMain`, which also reassigns this user's `LiveRole`.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.alert.AlertPermission;
import com.galvonex.meeting.av.callback.AvEmptyState;
import com.galvonex.meeting.av.callback.CmdCallbackAdapter;
import com.galvonex.meeting.av.callback.MemberStatusCallbackAdapter;
import com.galvonex.meeting.av.callback.MsgCallbackAdapter;
import com.galvonex.meeting.av.callback.TencentCmdCallback;
import com.galvonex.meeting.av.callback.TencentMemberStatusCallback;
import com.galvonex.meeting.av.callback.TencentMsgCallback;
import com.galvonex.meeting.av.bean.MsgParamsBean;
import com.galvonex.meeting.av.helper.CommandSender;
import com.galvonex.meeting.av.helper.HeartBeatPoller;
import com.galvonex.meeting.av.helper.TextMessageSender;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.home.AbsAVViewModelImpl;
import com.galvonex.meeting.av.rotation.RotationHelper;
import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.helper.MeetingPersonSyncHelper;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.live.LiveFeature;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.busi.ing.control.FloatBallManager;
import com.galvonex.meeting.live.busi.ing.control.LiveHostPanel;
import com.galvonex.meeting.live.busi.ing.bean.LiveConnectBean;
import com.galvonex.meeting.live.busi.ing.bean.LiveStateBean;
import com.galvonex.meeting.live.busi.ing.bean.LiveTimerBean;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.busi.ing.helper.LiveAutoOrientationHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveLikeHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveShareHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveSubVideoHelper;
import com.galvonex.meeting.live.busi.ing.helper.a.GuestVideoBroadcast;
import com.galvonex.meeting.live.busi.ing.helper.a.HostVideoBroadcast;
import com.galvonex.meeting.live.busi.ing.helper.a.IVideoBroadcast;
import com.galvonex.meeting.live.busi.ing.helper.b.CreatorReadyHelper;
import com.galvonex.meeting.live.busi.ing.helper.b.JoinerReadyHelper;
import com.galvonex.meeting.live.busi.ing.helper.b.LiveReadyHelper;
import com.galvonex.meeting.live.busi.inviteconnect.ConnectState;
import com.galvonex.meeting.live.busi.member.MemberListCache;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.live.request.model.LiveUserCtoModel;
import com.galvonex.meeting.live.unify.LiveGuestExit;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.utils.CountdownHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LiveViewModelImpl extends AbsAVViewModelImpl implements ILiveViewModel {
    private static final String TAG = "LiveViewModelImpl";

    /**
     * Holder for every LiveData the views observe; the model writes to it and never reads UI state
     * from anywhere else.
     */
    private LiveDataInstance liveDataInstance = new LiveDataInstance();

    /**
     * Resolves user ids to `ConnectMember` objects asynchronously; nearly every handler below
     * waits on it before touching the people lists.
     */
    private MeetingPersonSyncHelper personSyncHelper = new MeetingPersonSyncHelper();

    private IConnectPeople iConnectPeople = new ConnectPeopleImpl();
    private IAllPeople iAllPeople = new AllPeopleImpl();
    /**
     * Guards `initIntent` so that a later call on the same ViewModel does not run the join or
     * refresh again.
     */
    private boolean hasProcessIntent;
    /**
     * Set by `readyShowCommentEdit` so that only the next positive height reported to
     * `changeViewHeight` is published.
     */
    private boolean flagComment;
    private LiveReadyHelper liveReadyHelper;
    /**
     * Set once the room is being left or has ended; afterwards member video status events are
     * ignored so views are not rebuilt.
     */
    private boolean disableUpdateUI;
    /**
     * Count of connect requests not yet handled. It is raised per incoming request, lowered per
     * agreed request and never below zero, and drives the unread flag.
     */
    private int unreadConnectMsgCount;
    /**
     * Last landscape angle seen in `onConfigurationChanged`; it starts at 0.
     */
    private int lastScreenRotation;
    private LiveSubVideoHelper liveSubVideoHelper;
    /**
     * Set when this user asks for the mic, so a later invite command is treated as the answer to
     * that request.
     */
    private boolean hadRequestMic;
    private TencentCmdCallback onTencentCmdCallback = new CmdCallback();
    private TencentMemberStatusCallback onTencentMemberStatusCallback = new MemberStatusCallback();
    private TencentMsgCallback onTencentMsgCallback = new LiveMsgCallback();
    private LiveAutoOrientationHelper liveAutoOrientationHelper = new LiveAutoOrientationHelper();
    private LiveCacheHelper.MainScreenChangeListener onMainScreenChangeListener = new MainScreenListener();
    private LiveCtoModel liveCtoModel;
    /**
     * Drives the 25-second progress shown while a mic request is pending.
     */
    private CountdownHelper requestTimerHelper = new CountdownHelper();
    /**
     * Host or guest broadcast strategy, chosen once in `init()` from whether this user created the
     * room.
     */
    private IVideoBroadcast iVideoBroadcast;

    /**
     * Request codes matched in `onActivityResult`.
     */
    public static final int REQUEST_CODE_INVITE = 1001;
    public static final int REQUEST_CODE_ALL = 1002;
    public static final int REQUEST_CODE_SHARE = 1003;

    /**
     * Scoped to the activity, so every fragment of that activity that calls this receives the same
     * instance.
     */
    public static ILiveViewModel get(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LiveViewModelImpl.class);
    }

    /**
     * Reads the room model from the shared cache both for the superclass and for this class. It
     * registers a `LiveGuestExit` for it as the current meeting before `init()` wires the helpers
     * and listeners.
     */
    public LiveViewModelImpl() {
        super(LiveCacheHelper.getInstance().getLiveCtoModel());
        liveCtoModel = LiveCacheHelper.getInstance().getLiveCtoModel();
        MeetingJoinManager.getInstance().setCurrentMeeting(new LiveGuestExit(liveCtoModel));
        init();
    }

    @Override
    protected void onCleared() {
        // Releases helpers and unregisters callbacks before the superclass clears its own state.
        removeAllData();
        super.onCleared();
    }

    /**
     * Runs from both `close()` and `onCleared()`. The room cache itself is cleared only when the
     * superclass reports the meeting as destroyed.
     */
    private void removeAllData() {
        requestTimerHelper.stop();
        personSyncHelper.release();
        iConnectPeople.clear();
        iVideoBroadcast.release();
        liveAutoOrientationHelper.release();
        if (isDestroyMeeting()) {
            LiveCacheHelper.getInstance().clear();
        }
        // The three AV callbacks must be removed here because they were added to the AV manager in
        // `init()`.
        MeetingAvManager.getInstance().getCallbacks()
                .removeMeetingListener(onTencentCmdCallback)
                .removeMemberStatusListener(onTencentMemberStatusCallback)
                .removeMessageListener(onTencentMsgCallback);
        LiveCacheHelper.getInstance().removeListener(onMainScreenChangeListener);
    }


    private void init() {
        // The broadcast strategy must be chosen before anything can call `iVideoBroadcast`.
        if (liveCtoModel.isCreator()) {
            iVideoBroadcast = new HostVideoBroadcast();
        } else {
            iVideoBroadcast = new GuestVideoBroadcast();
        }
        // The number of sub-video slots equals the room's maximum video count; the same limit goes
        // to `iConnectPeople` below.
        liveSubVideoHelper = new LiveSubVideoHelper(liveCtoModel.getMaxVideoCount());
        MeetingAvManager.getInstance()
                .getCallbacks()
                .addMeetingListener(onTencentCmdCallback)
                .addMemberStatusListener(onTencentMemberStatusCallback)
                .addMessageListener(onTencentMsgCallback);
        // When an invite times out, the invited member's slot is released and a busy tip names
        // them. Nothing happens if the member held no slot.
        iConnectPeople.setListener(new IConnectPeople.ConnectPeopleListener() {
            @Override
            public void onInviteTimeout(ConnectMember member) {
                int index = liveSubVideoHelper.getSlot(member);
                if (index != -1) {
                    // The index-only state is posted before the slot is removed, so the view can
                    // clear the window at that index.
                    liveDataInstance.getCurrentMember().setValue(LiveStateBean.ofIndexOnly(index));
                    liveDataInstance.getLiveStatus().setValue(iConnectPeople);
                    liveSubVideoHelper.removeKey(member);
                    liveDataInstance.getTipData().setValue(ResourceUtils.getFormattedString(LiveResources.LiveStrings.meeting_tip_format_busy, member.getPersonDetail().name));
                }
            }
        });
        // Forwards the orientation helper's lock and rotation changes to LiveData.
        liveAutoOrientationHelper.setCallback(new LiveAutoOrientationHelper.OrientationListener() {
            @Override
            public void onLockedChanged(boolean auto) {
                liveDataInstance.getAutoOrientationData().setValue(auto);
            }

            @Override
            public void onOrientationChanged(int rotation) {
                liveDataInstance.getOrientationData().setValue(rotation);
            }
        });
        iConnectPeople.setMaxMicCount(liveCtoModel.getMaxVideoCount());
        // The current live master id is set as the connect list's self id. `MainScreenListener`
        // replaces it whenever the main screen changes.
        iConnectPeople.setSelfId(liveCtoModel.getLiveMasterUid());
        updateCreatorAndMe();
        // Only the creator loads the invitation list.
        if (isCreator()) {
            refreshInvitedUser();
        }
        LiveCacheHelper.getInstance().addListener(onMainScreenChangeListener);
    }


    /**
     * Chooses between a creator join, a resume from the suspended state and a plain join, based on
     * intent extras.
     */
    @Override
    public void initIntent(Intent intent) {
        if (hasProcessIntent) {
            return;
        }
        hasProcessIntent = true;
        boolean isFromCreate = intent.getBooleanExtra("IS_FROM_CREATE", false);
        // The ready helper must exist before `loginAndJoin()`, which starts it.
        initReadyHelper(isFromCreate);
        if (isFromCreate) {
            liveDataInstance.getFromCreateData().setValue(true);
            loginAndJoin();
        } else {
            liveDataInstance.getFromCreateData().setValue(false);
            // A suspended room is refreshed instead of rejoined, and the intent's tip text is
            // shown.
            if (intent.getBooleanExtra("IS_FROM_SUSPENDED", false)) {
                refresh();
                String tip = intent.getStringExtra("TIP");
                liveDataInstance.getSuspendTipData().setValue(tip);
            } else {
                loginAndJoin();
            }
        }
    }

    @Override
    public LiveCtoModel getLiveCtoModel() {
        return liveCtoModel;
    }

    @Override
    public IConnectPeople getConnectPeople() {
        return iConnectPeople;
    }

    @Override
    public IAllPeople getAllPeople() {
        return iAllPeople;
    }

    /**
     * True when this user is the creator and no master is set yet, or when the master id equals
     * this user's provider id. For example, a creator with an empty master uid counts as master.
     */
    @Override
    public boolean isMaster() {
        return (isCreator() && TextUtils.isEmpty(liveCtoModel.getLiveMasterUid())) || TextUtils.equals(liveCtoModel.getLiveMasterUid(), liveCtoModel.getProviderUsrId());
    }

    @Override
    public boolean isMaster(String userId) {
        return TextUtils.equals(liveCtoModel.getLiveMasterUid(), userId);
    }

    @Override
    public boolean isCreator() {
        return Me.get().isCurrentMe(liveCtoModel.getCreatorUid());
    }

    @Override
    public boolean isCreator(String userId) {
        return TextUtils.equals(userId, liveCtoModel.getCreatorUid());
    }

    @Override
    public LiveDataInstance getLiveDataInstance() {
        return liveDataInstance;
    }

    @Override
    protected void refreshOnlineUser() {
        // Loads the room's current user ids and then their person records. The online count is
        // posted twice: first as the raw id count, then as the list's own count once the persons
        // have loaded.
        LiveRoomRequests.getCurrentUsers(liveCtoModel.getYzjRoomId(), new ToastResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                onUsersLoaded((LiveUserCtoModel) o);
            }

            protected void onUsersLoaded(LiveUserCtoModel model) {
                super.onSuccess(model);
                liveDataInstance.getOnlineCount().setValue(model.getUserIds().size());
                personSyncHelper.fetchPersons(model.getUserIds(), new MeetingPersonSyncHelper.PersonListListener() {
                    @Override
                    public void onPersonsLoaded(List<ConnectMember> members) {
                        iAllPeople.setJoinedPeople(members);
                        liveDataInstance.getOnlineCount().setValue(iAllPeople.getCount());
                        // Applicants no longer among the loaded members may be moved out of the
                        // pending list. The status is re-posted only when that list changed.
                        if (iConnectPeople.finishMissingApplicants(members)) {
                            liveDataInstance.getLiveStatus().setValue(iConnectPeople);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected HeartBeatPoller getHeartBeatHelper() {
        return LiveCacheHelper.getInstance().getLiveSession();
    }

    private void refreshInvitedUser() {
        // Stores the invitee ids at once, then adds the resolved invitees as mic people when their
        // person records arrive.
        LiveRoomRequests.getInvitations(liveCtoModel.getYzjRoomId(), new ToastResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                onUsersLoaded((LiveUserCtoModel) o);
            }

            protected void onUsersLoaded(LiveUserCtoModel model) {
                super.onSuccess(model);
                iAllPeople.setUserIds(model.getInviteeIds());
                personSyncHelper.fetchPersons(model.getInviteeIds(), new MeetingPersonSyncHelper.PersonListListener() {
                    @Override
                    public void onPersonsLoaded(List<ConnectMember> members) {
                        iAllPeople.setMicPeople(members);
                    }
                });
            }
        });
    }

    @Override
    public void loginAndJoin() {
        // Auto-rotation is allowed only for the live master, and this is set before the ready
        // helper starts joining.
        liveAutoOrientationHelper.setAutoRotate(isMaster());
        liveReadyHelper.start();
    }

    @Override
    public void refresh() {
        refreshOrUpdate();
        super.refresh();
    }

    @Override
    public void update() {
        refreshOrUpdate();
    }

    /**
     * Derives this user's role from the current state: master first, then whether the AV manager
     * reports video for this user, else plain guest.
     */
    private void refreshOrUpdate() {
        liveAutoOrientationHelper.setAutoRotate(isMaster());
        if (isMaster()) {
            //notify change to master
            notifyChangeRole(LiveRole.LIVE_MASTER);
        } else if (MeetingAvManager.getInstance().hasVideo()) {
            //notify change to live guest
            notifyChangeRole(LiveRole.LIVE_GUEST);
        } else {
            //notify change to guest
            notifyChangeRole(LiveRole.GUEST);
        }
        // Camera orientation and member video are reset after each role change.
        MeetingAvManager.getInstance().updateFrontCameraForViews();
        requestView();
    }


    @Override
    public void close() {
        // `disableUpdateUI` is set right after the superclass close so that status callbacks
        // arriving during teardown are dropped.
        super.close();
        disableUpdateUI = true;
        //a flag for no update view
        if (isCreator()) {
            LiveRoomRequests.destroyRoom(liveCtoModel.getYzjRoomId());
            MeetingAvManager.getInstance().destroy();
            processMeetingEnd();
        } else {
            LiveRoomRequests.quitRoom(liveCtoModel.getYzjRoomId());
            if (MeetingAvManager.getInstance().isEnterRoom()) {
                CommandSender.sendRoomInfo(new DestroyCallback());
            }
        }

        //destroy ready helper
        if (null != liveReadyHelper) {
            liveReadyHelper.destroy();
        }

        //log exit with role
        TraceLoggers.forRole(isCreator()).trace("MeetingLive_Exit");

        //remove all data and callbacks
        removeAllData();
    }

    /*
     * change room view
     */
    private void requestView() {
        // Requires the sub-view helper that `init()` creates; it then disables all member video.
        if (liveSubVideoHelper == null) {
            throw new IllegalStateException("no sub view,please setSubViews first");
        }
        MeetingAvManager.getInstance().disableAllMemberVideo();
    }

    /*
     * change live master
     */
    @Override
    public void updateMaster(final String userId, final int masterType) {
        // The server is updated first. Only on success are commands sent: a kick to the previous
        // master if one was set, then the new master announcement. After that the cached master is
        // refreshed and the screens are swapped.
        LiveRoomRequests.updateRoomAttrs(liveCtoModel.getYzjRoomId(), userId, masterType, new StringResponseCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);

                if (!TextUtils.isEmpty(liveCtoModel.getLiveMasterUid())) {
                    CommandSender.sendKickUser(liveCtoModel.getLiveMasterUid());
                }
                CommandSender.sendLiveMaster(userId, masterType);
                // The master params must be read both before and after `refreshMain`, because
                // `swapMain` needs both to move the windows.
                VideoParams preLiveParams = LiveCacheHelper.getInstance().getMasterUser();
                LiveCacheHelper.getInstance().refreshMain(userId, masterType);
                VideoParams newLiveParams = LiveCacheHelper.getInstance().getMasterUser();
                swapMain(preLiveParams, newLiveParams);
            }
        });
    }

    /**
     * Only the creator acts. The current live master is approved without taking a sub-video slot.
     * Any other applicant needs room under the connect limit and a free slot; when the slot cannot
     * be allocated, nothing is approved.
     */
    @Override
    public void agreeRequest(ConnectMember member) {
        if (isCreator()) {
            if (TextUtils.equals(member.getLiveId(), liveCtoModel.getLiveMasterUid())) {
                agreeConnectFinal(member);
            } else if (iConnectPeople.canApply(member)) {
                int slot = liveSubVideoHelper.allocate(member);
                if (slot != -1) {
                    //creator allocs successfully
                    liveDataInstance.getInviteState().setValue(new LiveConnectBean(slot, member));
                    agreeConnectFinal(member);
                }
            } else {
                liveDataInstance.getTipData().setValue(ResourceUtils.getFormattedString(LiveResources.LiveStrings.meeting_tip_format_out_of_connect, liveCtoModel.getMaxVideoCount()));
            }
            // One unread request is consumed per handled request, whatever the outcome. The
            // counter is clamped at zero.
            if (unreadConnectMsgCount > 0) {
                unreadConnectMsgCount--;
            } else {
                unreadConnectMsgCount = 0;
            }
            liveDataInstance.getUnreadData().setValue(unreadConnectMsgCount > 0);
        }
    }

    /**
     * Like `agreeRequest`, but for a member the creator invites; the invite command is sent only
     * after a slot is secured.
     */
    @Override
    public void inviteConnect(ConnectMember member) {
        if (isCreator()) {
            if (iConnectPeople.canApply(member)) {
                int slot = liveSubVideoHelper.allocate(member);
                if (slot != -1) {
                    //creator allocs successfully
                    liveDataInstance.getInviteState().setValue(new LiveConnectBean(slot, member));
                    inviteConnectFinal(member);
                }
            } else {
                liveDataInstance.getTipData().setValue(ResourceUtils.getFormattedString(LiveResources.LiveStrings.meeting_tip_format_out_of_connect, liveCtoModel.getMaxVideoCount()));
            }
        }
    }

    @Override
    public void agreeInvite() {
        CommandSender.agreeInvite();
        upVideo();
    }

    @Override
    public void rejectInvite() {
        CommandSender.rejectInvite();
    }

    /**
     * Marks the pending request and starts the 25-second progress timer. When the invite command
     * later arrives, `CmdCallback.onInviteConnect` ends the timer.
     */
    @Override
    public void requestMic() {
        TraceLoggers.attendeeTrace().trace("MeetingLive_AskConnect");
        CommandSender.requestMic();
        hadRequestMic = true;
        addText(LivingMsgBean.ofRequestMic());
        startRequestTimer();
    }

    @Override
    public void downMic() {
        MeetingAvManager.getInstance().downVideo();
        CommandSender.down();
        notifyChangeRole(LiveRole.GUEST);
        liveAutoOrientationHelper.setAutoRotate(false);
        addText(LivingMsgBean.ofMicOff());
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
        super.onConfigurationChanged(activity);
        // Posts the raw difference plus 360 without reducing it mod 360. Going from 0 to 90 posts
        // 450, and going from 270 to 90 posts 180. An unchanged angle posts nothing.
        int rotation = RotationHelper.getLandscapeAngle(activity.getRequestedOrientation());
        if (rotation == lastScreenRotation) {
            return;
        }
        int diff = rotation - lastScreenRotation + 360;
        liveDataInstance.getRotationData().setValue(diff);
        lastScreenRotation = rotation;
        MeetingAvManager.getInstance().updateFrontCameraForViews();
    }

    @Override
    public void ignoreRequest(ConnectMember member) {
        // Live status is re-posted only when an applicant was actually removed.
        if (iConnectPeople.removeApplicant(member)) {
            liveDataInstance.getLiveStatus().setValue(iConnectPeople);
        }
    }

    @Override
    public void ignoreOver(ConnectMember member) {
        if (iConnectPeople.removeFinished(member)) {
            liveDataInstance.getLiveStatus().setValue(iConnectPeople);
        }
    }

    @Override
    public void disconnect(ConnectMember member) {
        // When the creator disconnects the current master, the master role first goes back to this
        // user's own id with type 1.
        if (isMaster(member.getLiveId()) && isCreator()) {
            updateMaster(MeetingAvManager.getInstance().getMyUserId2(), 1);
        }
        CommandSender.sendInvite(member.getLiveId());
    }

    @Override
    public void disconnect(String userId, int videoType) {
        // Overload taking a raw user id; it resolves the member and then runs the member version.
        // `videoType` is not used.
        personSyncHelper.fetchPerson(userId, new MeetingPersonSyncHelper.PersonListener() {
            @Override
            public void onPersonLoaded(ConnectMember member) {
                disconnect(member);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Member picker result. Already accepted members are added as mic people straight
            // away. New ids are invited on the server and added only after that request succeeds.
            // The cache is destroyed after it has notified the listener.
            case REQUEST_CODE_ALL:
                MemberListCache.getInstance().notifyListener(new MemberListCache.MemberCacheListener() {
                    @Override
                    public void onAcceptedMembersChanged(Set<ConnectMember> members) {
                        iAllPeople.addMicPeople(new ArrayList<>(members));
                    }

                    @Override
                    public void onMemberIdsChanged(Set<String> userIds) {
                        final List<String> ids = new ArrayList<>(userIds);
                        // An empty selection sends no invite request and logs no trace.
                        if (!ids.isEmpty()) {
                            TraceLoggers.creatorTrace().trace("MeetingLive_Invite");
                            LiveRoomRequests.inviteUsers(liveCtoModel.getYzjRoomId(), ids, new StringResponseCallback() {
                                @Override
                                protected void onSuccess(String s) {
                                    super.onSuccess(s);
                                    iAllPeople.addUserIds(ids);
                                    personSyncHelper.fetchPersons(ids, new MeetingPersonSyncHelper.PersonListListener() {
                                        @Override
                                        public void onPersonsLoaded(List<ConnectMember> members) {
                                            iAllPeople.addMicPeople(members);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
                MemberListCache.destroy();
                break;

            case REQUEST_CODE_INVITE:
                // Each picked member goes through `inviteConnect`, so slot and limit checks apply
                // one by one. Once every slot is taken, the remaining picks get no slot and are
                // not invited.
                if (resultCode == Activity.RESULT_OK) {
                    Set<ConnectMember> selected = ConnectState.getInstance().getSelected();
                    //no duplicates
                    selected = new HashSet<>(selected);
                    for (ConnectMember member : selected) {
                        Log.d(TAG, "onActivityResult: " + member.toString());
                        inviteConnect(member);
                    }
                }
                // The selection state is destroyed whatever the result code, so a cancelled picker
                // leaves nothing behind.
                ConnectState.destroy();
                break;
        }
    }

    @Override
    protected void goToOpenFloatBall(boolean track, final int width, final int height) {
        if (track) {
            TraceLoggers.forRole(isCreator()).trace("MeetingLive_Widget");
        }
        // The float ball is started with the live master's person record, so it waits for that
        // lookup to finish.
        personSyncHelper.fetchPerson(liveCtoModel.getLiveMasterUid(), new MeetingPersonSyncHelper.PersonListener() {
            @Override
            public void onPersonLoaded(ConnectMember member) {
                FloatBallManager.getInstance().startLive(width, height, member);
            }
        });
    }

    @Override
    protected void closeFloatBall() {
        FloatBallManager.getInstance().hide();
    }

    @Override
    public void setMute(boolean isMute) {
        if (isMute) {
            TraceLoggers.forRole(isCreator()).trace("MeetingLive_Mute");
        }
        // The mic is set to the opposite of the mute flag. The posted value is read back from the
        // AV manager, not taken from the request.
        MeetingAvManager.getInstance().enableMic2(!isMute);
        liveDataInstance.getMicEnabled().setValue(MeetingAvManager.getInstance().isMicOn());
    }

    @Override
    public void share() {
        // Drops share targets whose type is not supported, removing them through the iterator so
        // the list can change during the loop. The list is posted only after the creator's person
        // record has loaded.
        LiveRoomRequests.getShareRooms(liveCtoModel.getYzjRoomId(), new ToastResponseCallback<List<LiveShareCtoModel>>() {
            @Override
            protected void onSuccess(List<LiveShareCtoModel> liveShareCtoModels) {
                super.onSuccess(liveShareCtoModels);
                for (Iterator<LiveShareCtoModel> it = liveShareCtoModels.iterator(); it.hasNext(); ) {
                    LiveShareCtoModel model = it.next();
                    if (!LiveShareHelper.isSupportedType(model.getType())) {
                        it.remove();
                    }
                }
                personSyncHelper.fetchPerson(liveCtoModel.getCreatorUid(), new MeetingPersonSyncHelper.PersonListener() {
                    @Override
                    public void onPersonLoaded(ConnectMember member) {
                        liveDataInstance.getShareList().setValue(liveShareCtoModels);
                    }
                });
            }
        });
    }

    @Override
    public void like() {
        //log
        TraceLoggers.forRole(isCreator()).trace("MeetingLive_Like");
        // The same generated text is sent to the room and echoed locally under the current user's
        // label.
        String costumId = LiveLikeHelper.nextLikeText();

        //send
        TextMessageSender.sendZanMessage(costumId);

        //add
        addText(LivingMsgBean.ofLike(ResourceUtils.getString(LiveResources.LiveStrings.meeting_me), costumId));
    }

    @Override
    public void sendText(String text) {
        // Sent text is echoed into the local message list at once, not waited for from the room.
        TextMessageSender.sendText(text);
        addText(LivingMsgBean.ofText(ResourceUtils.getString(LiveResources.LiveStrings.meeting_me), text));
    }

    @Override
    public void cleanUnReadConnectMsg() {
        unreadConnectMsgCount = 0;
        // `setValue(false)` autoboxes to the cached `Boolean.FALSE`, so the identity check skips a
        // repeat post; a null value still gets posted as false.
        if (liveDataInstance.getUnreadData().getValue() != Boolean.FALSE) {
            liveDataInstance.getUnreadData().setValue(false);
        }
    }

    @Override
    public void readyShareScreen(FragmentActivity activity) {
        // The screen-share flag is raised only after the overlay permission request reports
        // success.
        systemAlertHelper.requestPermission(activity, new AlertPermission.AlertCallback() {
            @Override
            public void onSuccess(boolean agree, boolean openAlways) {
                super.onSuccess(agree, openAlways);
                liveDataInstance.getScreenShareFlag().setValue(true);
            }
        });
    }

    @Override
    public void shareScreen() {
        TraceLoggers.forRole(isCreator()).trace("MeetingLive_Master_ShareScreen_Android");
        final String providerId = liveCtoModel.getProviderUsrId();
        // Order matters: screen share starts first, then the server records this provider as
        // master with type 2. On success the camera is turned off unless legacy live is enabled,
        // and the host panel and float ball are shown. On failure screen share is stopped and the
        // camera is turned back on.
        MeetingAvManager.getInstance().enableScreenShare(true, new AvEmptyState() {
            @Override
            public void onComplete() {
                super.onComplete();
                LiveRoomRequests.updateRoomAttrs(liveCtoModel.getYzjRoomId(), providerId, 2, new StringResponseCallback() {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        if (!LiveFeature.isLegacyLiveEnabled()) {
                            MeetingAvManager.getInstance().enableCamera2(false);
                        }
                        // Keeps the meeting from being treated as destroyed while the app moves to
                        // the float ball.
                        setDestroyMeeting(false);
                        LiveCacheHelper.getInstance().refreshMain(providerId, 2);
                        CommandSender.sendLiveMaster(providerId, 2);
                        LiveHostPanel.getInstance().show();
                        getBaseDataInstance().getFloatBallLiveData().setValue(true);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        super.onFail(e);
                        MeetingAvManager.getInstance().enableScreenShare(false, null);
                        if (!LiveFeature.isLegacyLiveEnabled()) {
                            MeetingAvManager.getInstance().enableCamera2(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void readyShowCommentEdit() {
        //log
        TraceLoggers.forRole(isCreator()).trace("MeetingLive_EnterComment");
        //flag
        flagComment = true;
    }

    @Override
    public void changeViewHeight(int height) {
        // Only the first positive height after `readyShowCommentEdit` is published, because the
        // flag is cleared on use. A zero or negative height always resets the posted height to 0.
        if (height > 0) {
            if (flagComment) {
                flagComment = false;
                liveDataInstance.getCommentHeightData().setValue(height);
            }
        } else {
            //reset value
            liveDataInstance.getCommentHeightData().setValue(0);
            flagComment = false;
        }

    }

    @Override
    public void update(String groupId, long endTime) {
        // Requires `initIntent` to have run, since that is where `liveReadyHelper` is created.
        liveReadyHelper.update(groupId, endTime);
    }

    /**
     * The creator and joiner helpers share one callback. Its superclass `onStart` is skipped for a
     * creator start, and every assigned role and success is reflected in LiveData and messages.
     */
    private void initReadyHelper(boolean isFromCreate) {
        if (isFromCreate) {
            liveReadyHelper = new CreatorReadyHelper(liveCtoModel);
        } else {
            liveReadyHelper = new JoinerReadyHelper(liveCtoModel);
        }
        liveReadyHelper.setCallback(new StartCallbackImpl() {
            @Override
            public void onStart() {
                if (!isFromCreate) {
                    super.onStart();
                }
            }

            @Override
            public void onRoleAssigned(LiveRole role) {
                super.onRoleAssigned(role);
                notifyChangeRole(role);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                addText(LivingMsgBean.ofSysNotice());
            }
        });
    }

    /**
     * Adds the creator, and also this user when different from the creator, to the people list.
     * The online count is re-posted only when an add reports a change.
     */
    private void updateCreatorAndMe() {
        personSyncHelper.fetchPerson(liveCtoModel.getCreatorUid(), new MeetingPersonSyncHelper.PersonListener() {
            @Override
            public void onPersonLoaded(ConnectMember member) {
                if (iAllPeople.addCreator(member)) {
                    liveDataInstance.getOnlineCount().setValue(iAllPeople.getCount());
                }
            }
        });
        if (!TextUtils.equals(liveCtoModel.getProviderUsrId(), liveCtoModel.getCreatorUid())) {
            personSyncHelper.fetchPerson(liveCtoModel.getProviderUsrId(), new MeetingPersonSyncHelper.PersonListener() {
                @Override
                public void onPersonLoaded(ConnectMember member) {
                    if (iAllPeople.addSelf(member)) {
                        liveDataInstance.getOnlineCount().setValue(iAllPeople.getCount());
                    }
                }
            });
        }
    }

    /**
     * Moves windows when the main video changes hands. If the previous main user still has video,
     * they take the new main's old slot, or a new slot when the new main had none. If not, the new
     * main's slot is simply freed. This user's role is then reassigned.
     */
    private void swapMain(final VideoParams preLiveParams, VideoParams newLiveParams) {
        final boolean isContained = MeetingAvManager.getInstance().containsMember(preLiveParams);
        // Slot index held by the incoming main user, or -1 when they had no sub window.
        final int index = liveSubVideoHelper.findSlotByName(newLiveParams.getIdentifier());
        if (isContained) {
            personSyncHelper.fetchPerson(preLiveParams.getIdentifier(), new MeetingPersonSyncHelper.PersonListener() {
                @Override
                public void onPersonLoaded(ConnectMember member) {
                    if (index != -1) {
                        //old main video takes the slot of the new main video
                        liveDataInstance.getCurrentMember().setValue(LiveStateBean.ofVideoWithIndex(preLiveParams, true, index));
                        liveSubVideoHelper.assign(member, index);
                        liveDataInstance.getInviteState().setValue(new LiveConnectBean(index, member, false));
                    } else {
                        addNewVideo(member, preLiveParams);
                    }
                }
            });
        } else if (index != -1) {
            //takeover,sub-window off and live window on
            liveDataInstance.getCurrentMember().setValue(LiveStateBean.ofVideoWithIndex(preLiveParams, false, index));
            liveSubVideoHelper.remove(index);
        }

        liveDataInstance.getSelectedMember().setValue(LiveStateBean.ofVideo(newLiveParams, true));
        iVideoBroadcast.requestRefresh();

        // If this user was the previous main, they become a live guest while their video is still
        // in the AV room and a plain guest otherwise. If they are the new main, they become
        // master.
        if (TextUtils.equals(liveCtoModel.getProviderUsrId(), preLiveParams.getIdentifier())) {
            //account as old provider
            if (isContained) {
                MeetingAvManager.getInstance().becomeLiveGuest();
                notifyChangeRole(LiveRole.LIVE_GUEST);
            } else {
                notifyChangeRole(LiveRole.GUEST);
            }
        } else if (TextUtils.equals(liveCtoModel.getProviderUsrId(), newLiveParams.getIdentifier())) {
            //account as provider
            MeetingAvManager.getInstance().becomeMaster();
            notifyChangeRole(LiveRole.LIVE_MASTER);
        }
        liveAutoOrientationHelper.setAutoRotate(isMaster());
    }

    final void notifyChangeRole(LiveRole role) {
        // A role equal to the current one is not re-posted, so observers react only to real
        // changes.
        if (liveDataInstance.getLiveRole().getValue() == null || liveDataInstance.getLiveRole().getValue() != role) {
            liveDataInstance.getLiveRole().setValue(role);
        }
    }

    private void agreeConnectFinal(ConnectMember member) {
        // The connect command goes out first; status is re-posted after approval. The speaker
        // prompt is cleared only when it points at this same member object.
        CommandSender.sendCmdToUser(member.getLiveId());
        iConnectPeople.approve(member);
        liveDataInstance.getLiveStatus().setValue(iConnectPeople);
        if (member == liveDataInstance.getSpeakerMember().getValue()) {
            liveDataInstance.getSpeakerMember().setValue(null);
        }
    }

    private void inviteConnectFinal(ConnectMember member) {
        TraceLoggers.creatorTrace().trace("MeetingLive_InviteConnect");
        CommandSender.sendCmdToUser(member.getLiveId());
        iConnectPeople.invite(member);
    }

    /**
     * Each message is both stored in the room cache and pushed to current observers.
     */
    final void addText(LivingMsgBean message) {
        LiveCacheHelper.getInstance().addLivingMsg(message);
        liveDataInstance.getLivingMessages().dispatchMessage(message);
    }

    @Override
    protected void processMeetingEnd() {
        // Set before the superclass handles the end, so status events from the teardown do not
        // update the UI.
        disableUpdateUI = true;
        super.processMeetingEnd();
    }

    /**
     * Opens a sub window for a member who starts video. It needs room under the connect limit and
     * a free slot, and stops quietly if either is missing. Live status is re-posted only when
     * approval changes the list.
     */
    private void addNewVideo(ConnectMember member, VideoParams params) {
        if (iConnectPeople.canApply(member)) {
            int index = liveSubVideoHelper.allocate(member);
            if (index == -1) {
                return;
            }
            MeetingAvManager.getInstance().requestMemberVideo(params);
            liveDataInstance.getCurrentMember().setValue(LiveStateBean.ofVideoWithIndex(params, true, index));
            if (iConnectPeople.approve(member)) {
                liveDataInstance.getLiveStatus().setValue(iConnectPeople);
            }
        }
    }

    private void stopRequestTimer() {
        requestTimerHelper.stop();
        liveDataInstance.getMemberEvent().setValue(LiveTimerBean.ofIdle());
    }

    /**
     * The countdown runs 25,000 ms with a 20 ms period. Progress is (25000 − leftTime) × 100 /
     * 25000, computed in long before the int cast. With 10,000 ms left it shows 60; at the start
     * it shows 0.
     */
    private void startRequestTimer() {
        requestTimerHelper.setCountDown(false).setListener(new CountdownHelper.CountdownListener() {
            @Override
            public void onStart(long totalTime, String format) {
                super.onStart(totalTime, format);
                liveDataInstance.getMemberEvent().setValue(LiveTimerBean.ofRecording(0,
                        ResourceUtils.getFormattedString(LiveResources.LiveStrings.meeting_request_mic_format_time, "25")));
            }

            @Override
            public void onTick(long leftTime, String format) {
                super.onTick(leftTime, format);
                liveDataInstance.getMemberEvent().setValue(LiveTimerBean.ofRecording((int) ((25 * 1000L - leftTime) * 100 / (25 * 1000L)),
                        ResourceUtils.getFormattedString(LiveResources.LiveStrings.meeting_request_mic_format_time, format)));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                liveDataInstance.getMemberEvent().setValue(LiveTimerBean.ofIdle());
            }
        })
                .setPeriod(20L)
                .startCountdown(25 * 1000L, true);
    }

    /**
     * Resolves the sender before showing text or like messages under the sender's name. Other
     * message types are ignored.
     */
    private class LiveMsgCallback extends MsgCallbackAdapter {
        @Override
        public void onMsgCallback(final MsgParamsBean msgParamsBean) {
            personSyncHelper.fetchPerson(msgParamsBean.getSendAccount(), new MeetingPersonSyncHelper.PersonListener() {
                @Override
                public void onPersonLoaded(ConnectMember member) {
                    //type 0: text message, type 3: like message
                    if (msgParamsBean.getType() == 0) {
                        addText(LivingMsgBean.ofText(member.getPersonDetail().name, msgParamsBean.getMsg()));
                    } else if (msgParamsBean.getType() == 3) {
                        addText(LivingMsgBean.ofLike(member.getPersonDetail().name, msgParamsBean.getMsg()));
                    }
                }
            });
        }
    }

    /**
     * Puts video up and tells the room before the role change, so observers see the live-guest
     * role only after both calls.
     */
    private void upVideo() {
        MeetingAvManager.getInstance().upVideo();
        CommandSender.up();
        notifyChangeRole(LiveRole.LIVE_GUEST);
    }

    /*
     * receives room commands
     */
    private class CmdCallback extends CmdCallbackAdapter {
        @Override
        public void onRequestConnect(String userId) {
            super.onRequestConnect(userId);
            // Adds the applicant, shows them as the current speaker and raises the unread counter
            // and flag. The flag is posted only when it is not already true.
            personSyncHelper.fetchPerson(userId, new MeetingPersonSyncHelper.PersonListener() {
                @Override
                public void onPersonLoaded(ConnectMember member) {
                    iConnectPeople.addApplicant(member);
                    liveDataInstance.getSpeakerMember().setValue(member);
                    liveDataInstance.getLiveStatus().setValue(iConnectPeople);
                    unreadConnectMsgCount++;
                    if (liveDataInstance.getUnreadData().getValue() != Boolean.TRUE) {
                        liveDataInstance.getUnreadData().setValue(true);
                    }
                }
            });

        }

        @Override
        public void onInviteConnect() {
            super.onInviteConnect();
            //allow mic
            if (hadRequestMic) {
                hadRequestMic = false;
                upVideo();
                stopRequestTimer();
            } else {
                liveDataInstance.getRequestEndData().setValue(true);
            }
        }

        @Override
        public void onAskDown() {
            super.onAskDown();
            //down mic
            downMic();
        }

        /**
         * The online count and the join message are updated only when the member is newly entered.
         * The broadcast refresh for the user runs without waiting for the lookup.
         */
        @Override
        public void onEnterRoom(final String userId) {
            super.onEnterRoom(userId);
            //add new member
            personSyncHelper.fetchPerson(userId, new MeetingPersonSyncHelper.PersonListener() {
                @Override
                public void onPersonLoaded(ConnectMember member) {
                    if (iAllPeople.enter(member)) {
                        liveDataInstance.getOnlineCount().setValue(iAllPeople.getCount());
                        addText(LivingMsgBean.ofMemberIn(member.getPersonDetail().name));
                    }
                }
            });
            iVideoBroadcast.refreshAndPushFor(userId);
        }

        @Override
        public void onExitRoom(final String userId) {
            super.onExitRoom(userId);
            // If the departing user was master, the creator hands the master role back to itself
            // with type 1.
            if (isMaster(userId) && isCreator()) {
                updateMaster(liveCtoModel.getCreatorUid(), 1);
            }
            //remove exiting people
            personSyncHelper.fetchPerson(userId, new MeetingPersonSyncHelper.PersonListener() {
                @Override
                public void onPersonLoaded(ConnectMember member) {
                    // The person is removed from the mic list even when the people count did not
                    // change. Live status is always re-posted.
                    if (iAllPeople.leave(member)) {
                        liveDataInstance.getOnlineCount().setValue(iAllPeople.getCount());
                    }
                    iConnectPeople.removeFromMic(member);
                    if (member == liveDataInstance.getSpeakerMember().getValue()) {
                        liveDataInstance.getSpeakerMember().setValue(null);
                    }
                    liveDataInstance.getLiveStatus().setValue(iConnectPeople);
                }
            });
        }

        @Override
        public void onDownVideo(final String userId) {
            super.onDownVideo(userId);
            // Same master fallback as on exit. The user's sub window is closed by slot lookup on
            // the raw id, independent of the person lookup.
            if (isMaster(userId) && isCreator()) {
                updateMaster(liveCtoModel.getCreatorUid(), 1);
            }
            personSyncHelper.fetchPerson(userId, new MeetingPersonSyncHelper.PersonListener() {
                @Override
                public void onPersonLoaded(ConnectMember member) {
                    addText(LivingMsgBean.ofMicOffFormatted(member.getPersonDetail().name));
                }
            });
            int index = liveSubVideoHelper.findSlotByName(userId);
            if (index != -1) {
                liveDataInstance.getCurrentMember().setValue(LiveStateBean.ofVideoWithIndex(new VideoParams(userId, 1),
                        false, index));
                liveSubVideoHelper.remove(index);
            }

        }

        @Override
        public void onAskMute() {
            // Muting is applied locally before the close-room command is sent.
            super.onAskMute();
            LiveViewModelImpl.this.setMute(true);
            CommandSender.sendCloseRoom();
        }
    }

    private class MemberStatusCallback extends MemberStatusCallbackAdapter {
        @Override
        public void onChanged(final VideoParams params, final boolean isOpen) {
            super.onChanged(params, isOpen);
            // After close or meeting end, video status changes are dropped.
            if (disableUpdateUI) {
                return;
            }

            // This user's own sub-stream is not handled here.
            if (params.matchesSubStream(liveCtoModel.getProviderUsrId())) {
                return;
            }

            personSyncHelper.fetchPerson(params.getIdentifier(), new MeetingPersonSyncHelper.PersonListener() {
                @Override
                public void onPersonLoaded(ConnectMember member) {
                    // Status of the current main video updates the main view. If it opened, its
                    // video is requested, and a sub-stream also posts a screen open or close
                    // message. Any other member opens or closes a sub window.
                    if (params.isSameParams(LiveCacheHelper.getInstance().getMasterUser())) {
                        //live params status
                        liveDataInstance.getSelectedMember().setValue(LiveStateBean.ofVideo(params, isOpen));
                        if (isOpen) {
                            MeetingAvManager.getInstance().requestMemberVideo(params);
                        }
                        if (params.isSubStream()) {
                            addText(isOpen ? LivingMsgBean.ofOpenScreen() : LivingMsgBean.ofCloseScreen());
                        }
                    } else {
                        //other params status
                        if (isOpen) {
                            //create a new view for params
                            addNewVideo(member, params);
                        } else {
                            int index = liveSubVideoHelper.getSlot(member);
                            if (index != -1) {
                                liveDataInstance.getCurrentMember().setValue(LiveStateBean.ofVideoWithIndex(params, isOpen, index));
                                liveSubVideoHelper.removeKey(member);
                            }
                        }
                        iVideoBroadcast.scheduleRefresh();
                    }

                    // When a video closes, the member leaves the mic list. Then the first member
                    // view with no matching room view is opened by calling this handler again with
                    // `isOpen` true. If `getRoomViews()` returns null the loop stops and nothing
                    // is opened.
                    if (!isOpen) {
                        if (iConnectPeople.removeFromMic(member)) {
                            liveDataInstance.getLiveStatus().setValue(iConnectPeople);
                        }
                        //open the first member video that has no room view yet
                        boolean waitingPlay = false;
                        for (VideoParams video : MeetingAvManager.getInstance().getMemberViews()) {
                            waitingPlay = true;
                            ILiveRootView[] views = MeetingAvManager.getInstance().getRoomViews();
                            if (views == null) {
                                break;
                            }
                            for (ILiveRootView view : views) {
                                if (TextUtils.equals(view.getIdentifier(), video.getIdentifier())) {
                                    waitingPlay = false;
                                    break;
                                }
                            }
                            if (waitingPlay) {
                                onChanged(video, true);
                                break;
                            }
                        }
                    }

                }
            });


        }

    }

    /**
     * Destroys the AV session in the final step of the room-info command, whatever its outcome.
     */
    private class DestroyCallback extends AvEmptyState {
        @Override
        public void onFinally() {
            super.onFinally();
            MeetingAvManager.getInstance().destroy();
        }
    }


    private class MainScreenListener implements LiveCacheHelper.MainScreenChangeListener {
        @Override
        public void onLiveChanged(VideoParams preLiveParams, VideoParams newLiveParams1) {
            // The windows are swapped first. The connect list's self id then follows the new
            // master, with any suffix stripped from the identifier.
            swapMain(preLiveParams, newLiveParams1);
            String newMasterId = VideoParams.IdentifierUtils.stripSuffix(newLiveParams1.getIdentifier());
            iConnectPeople.setSelfId(newMasterId);
            // No message is shown when the main stream changes but the user stays the same.
            if (preLiveParams.sameIdentifier(newMasterId)) {
                return;
            }
            // The message names the creator as reset, "you" for this user, or otherwise the new
            // master's resolved name.
            if (isCreator(VideoParams.IdentifierUtils.stripSuffix(newMasterId))) {
                addText(LivingMsgBean.ofResetMaster());
            } else if (TextUtils.equals(liveCtoModel.getProviderUsrId(), newMasterId)) {
                addText(LivingMsgBean.ofMasterFormatted(ResourceUtils.getString(LiveResources.LiveStrings.meeting_you)));
            } else {
                personSyncHelper.fetchPerson(newMasterId, new MeetingPersonSyncHelper.PersonListener() {
                    @Override
                    public void onPersonLoaded(ConnectMember member) {
                        addText(LivingMsgBean.ofMasterFormatted(member.getPersonDetail().name));
                    }
                });
            }
        }
    }

}
