/*
 * Holds the one meeting session on the device and drives it from entry to teardown. enterMeeting
 * builds a media engine, a LocalDeviceHelper, a countdown timer, a CallRejoinHelper and a room
 * event listener around the given MeetingCtoModel. After that, start polls a heartbeat. Its server
 * state and the pushed room events feed host, mode, screen-share and mic-list changes into the
 * engine's mute and stream-quality settings, and these are broadcast through the shared
 * LifeCycleEventSet. leaveMeeting undoes the setup. Writes to linkedUsers and most engine changes
 * go through runOnMainThread, and isInvalid turns many entry points into no-ops once the model or
 * helpers are gone.
 */
package com.zennoria.meeting.app.helper;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.notification.NotificationType;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.audio.AudioPlayerManager;
import com.galvonex.common.util.AppDirectories;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.helper.MeetingBannerRefresher;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.CountdownHelper;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.floatball.FloatBallManager;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingDestroyCtoModel;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ReJoinCtoModel;
import com.zennoria.meeting.app.unify.CallMeetingManager;
import com.zennoria.meeting.app.unify.CallRoomController;
import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.InitParams;
import com.zennoria.meeting.sdk.basis.VideoFrameInfo;
import com.zennoria.meeting.sdk.basis.VideoStreamType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Callers share one instance through getInstance, and its fields describe at most one meeting at a
 * time. resetState wipes them both when a meeting is entered and when it is left.
 */
public class MeetingManager {
    private static final String TAG = "h";
    /**
     * Created in enterMeeting and stopped and nulled by resetState; getTimerText and setTimerBase
     * both accept it being null.
     */
    private CountdownHelper timerHelper;
    private MeetingCtoModel meetingModel;
    /**
     * Fan-out of session events to listeners added through addLifeCycleListener; resetState calls
     * clear on it at entry and at exit.
     */
    private LifeCycleEventSet lifeCycleEvents = new LifeCycleEventSet();
    /**
     * True from startRingTimeout until finishRing; checkCalleeAnswered and handleCallDuration act
     * only while it is set.
     */
    private boolean ringing;
    private BeautyManager mediaEngine;
    private LocalDeviceHelper deviceHelper;
    /**
     * Subscription of the periodic heartbeat made by start; cancelHeartbeat disposes and nulls it,
     * so a second start replaces the poll instead of adding a parallel one.
     */
    private Disposable heartbeatDisposable;
    /**
     * Users on the mic as known locally. refreshLinkedUsers replaces the whole list and
     * updateLinkedUser edits one entry; both write it inside runOnMainThread. getLinkedUsers hands
     * out this list itself.
     */
    private List<MeetingUserStatusModel> linkedUsers = new ArrayList<>();
    private String fullScreenUid;//提供给会议管理 做小屏大屏
    private String mainScreenUid;//主屏咋们使用大屏 是为了区别 低分辨+大屏
    /**
     * First invitee of a phone meeting; only a join or mic event carrying this id ends ringing
     * early.
     */
    private String inviteeUserId;
    /**
     * Sent with destroyMeeting when a host or phone participant fully leaves; startNoAnswerTimer
     * fills it before destroying, and resetState clears it.
     */
    private String destroyReason;
    /**
     * Uid of the screen-share stream; while it is non-empty, refreshHighLowStream gives only this
     * uid the HIGH stream.
     */
    private String shareScreenUid;
    /**
     * Holds either the 50-second ring timeout or the 1.5-second follow-up timer, so
     * cancelRingTimeout stops whichever one is pending.
     */
    private Disposable ringDisposable;
    /**
     * Kept so clearEventHandler can remove exactly the listener that registerEventHandler added.
     */
    private MeetingEventListener eventListener;
    /**
     * When true, leaveMeeting tears down locally and calls neither quitMeeting nor destroyMeeting.
     * It is set when the server already ended the room or removed this user, and cleared by
     * resetState.
     */
    private boolean skipLeaveRequest = false;
    /**
     * When true, a host or phone participant only quits: the engine gets leaveMeeting instead of
     * leaveMeetingAndRelease, and the room is not destroyed.
     */
    private boolean localLeaveOnly = false;
    /**
     * Counts consecutive heartbeats whose mic count differs from linkedUsers size. It resets to 0
     * on a matching heartbeat or after a successful fetch.
     */
    private int mikeMismatchCount = 0;
    /**
     * Started at the end of enterMeeting and released in leaveMeeting; its events arrive through
     * MeetingCallCallback.
     */
    private CallRejoinHelper callManager = new CallRejoinHelper();
    /**
     * Read through getUserView; this class only clears it, in resetState.
     */
    private Map<String, VideoFrameInfo> userViewMap = new HashMap<>();

    /**
     * Creates the instance on the first call and returns the same object after that.
     */
    public static MeetingManager getInstance() {
        if (instance == null) {
            instance = new MeetingManager();
        }
        return instance;
    }

    private static MeetingManager instance;

    /**
     * Entering the room already held with a live engine returns the current model and keeps the
     * engine and timer running. Otherwise the old state is wiped and audio focus requested. Then
     * the engine, device helper, timer, event listener and call helper are built in an order where
     * each later step uses what the earlier ones set. Returns the model now held.
     */
    public MeetingCtoModel enterMeeting(MeetingCtoModel model) {
        // Example: held room "A", model room "A" and a non-null engine return at once; a different
        // room, or a null engine, takes the full setup path.
        if (meetingModel != null && TextUtils.equals(meetingModel.getRoomId(), model.getRoomId()) && mediaEngine != null) {
            return meetingModel;
        }
        // Must come before the assignment below, since resetState sets meetingModel and
        // deviceHelper to null.
        resetState();
        AudioPlayerManager.getInstance().requestFocus();
        meetingModel = model;
        onEnterComplete();
        // Zoom sessions pass their SDK params serialized as JSON as the engine config; all other
        // sessions pass only the SDK app id.
        String configInfo = model.isZoom() ? GsonProvider.getGson().toJson(meetingModel.getSdkParams()) : meetingModel.getSdk().getAppId();
        mediaEngine = MeetingController.getInstance().initProvider(meetingModel.getSdk().getProviderType(), new InitParams(AppContext.getApplication(), configInfo, AppDirectories.getLogDirPath()), meetingModel.getMeetingType());
        // Dual stream is enabled so that refreshHighLowStream can later move each remote user
        // between HIGH and LOW.
        mediaEngine.enableDualStream(true);
        // Phone meetings start with local video off and all other meetings with it on.
        if (meetingModel.isPhoneMeeting()) {
            mediaEngine.setVideoEnabled(0, false);
        } else {
            mediaEngine.setVideoEnabled(0, true);
        }
        // Non-phone meetings prefer the loudspeaker and phone meetings do not; the device helper's
        // speaker flag is set to the same value so setAudioRoute later compares against it.
        boolean notConnect = !meetingModel.isPhoneMeeting();
        mediaEngine.setPreferredLoudSpeaker(notConnect);
        deviceHelper = new LocalDeviceHelper(meetingModel.getRoomId(), meetingModel.getUserInfo().getUid(), mediaEngine, meetingModel);
        deviceHelper.setSpeakerphoneEnabled(notConnect);
        // When this user hosts a host-mode meeting, the device helper is marked as linked from the
        // start.
        if (meetingModel.isMyHostMode()) {
            deviceHelper.setLinkEstablished(true);
        }

        timerHelper = new CountdownHelper();
        timerHelper.setListener(new MeetingTimerListener());
        // A phone meeting's timer starts at 0. Any other meeting's timer starts from the
        // milliseconds since getLocalCreateTime, e.g. a meeting created locally 90 000 ms ago
        // starts at 90 000.
        if (meetingModel.isPhoneMeeting()) {
            timerHelper.start(0);
        } else {
            timerHelper.start(System.currentTimeMillis() - meetingModel.getLocalCreateTime());
        }
        // Only the first invitee is tracked, so only that person's arrival stops ringing early.
        if (meetingModel.isPhoneMeeting() && meetingModel.getInviteeUserIds().size() > 0) {
            inviteeUserId = meetingModel.getInviteeUserIds().get(0);
        }
        // Needs meetingModel already set, because the listener is scoped to its room id.
        registerEventHandler();
        MeetingJoinManager.getInstance().setCurrentMeeting(new CallRoomController());
        startMeetingService();
        // Runs last because the call helper needs deviceHelper, which exists only from this point.
        callManager.start(meetingModel.getRoomId(), deviceHelper, new MeetingCallCallback(), meetingModel.isPhoneMeeting());
        return meetingModel;
    }

    public boolean isRinging() {
        return ringing;
    }

    public BeautyManager getMediaEngine() {
        return mediaEngine;
    }

    /**
     * Prefers the model's uid, falls back to the engine's uid, and returns "0" when neither
     * exists. leaveMeeting calls it after resetState, when only the engine path is left.
     */
    public String getMyUid() {
        if (meetingModel != null) {
            return meetingModel.getUserInfo().getUid();
        } else if (mediaEngine != null) {
            return mediaEngine.getUid();
        }
        return "0";
    }

    /**
     * Returns 1 only for a provider type 1 meeting that is not live. Any other case returns 2,
     * including when no meeting is held.
     */
    public int getRoleType() {
        if (meetingModel != null && meetingModel.getSdk().getProviderType() == 1 && !meetingModel.isLiveMeeting()) {
            Logger2.debug(TAG, "getAudienceRoleType: ROLE_TYPE_MASTER");
            return 1;
        }
        Logger2.debug(TAG, "getAudienceRoleType: ROLE_TYPE_AUDIENCE");
        return 2;
    }

    /**
     * Both flags are set before destroy, so the engine only leaves the room and no quit or destroy
     * request goes to the server. leaveMeeting reads the flags inside its main-thread block, and
     * resetState clears them afterwards.
     */
    public void leaveSilently() {
        setLocalLeaveOnly(true).setSkipLeaveRequest(true).destroy();
    }

    /**
     * If called off the main thread, leaveMeeting's teardown is posted for later, while
     * resetCurrentMeeting and checkActiveCall run right away.
     */
    public void destroy() {
        leaveMeeting();
        MeetingJoinManager.getInstance().resetCurrentMeeting();
        CallMeetingManager.getInstance().checkActiveCall();
    }

    public void setDestroyReason(String destroyReason) {
        this.destroyReason = destroyReason;
    }

    /**
     * Runs the whole teardown on the main thread. A host or phone participant with localLeaveOnly
     * leaves and quits. A host or phone participant without it leaves, releases the engine's room,
     * destroys the room and refreshes the banner. Any other participant leaves and quits. A set
     * skipLeaveRequest suppresses the server call on every path.
     */
    public void leaveMeeting() {
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Both timers stop first; a heartbeat tick arriving later would find meetingModel
                // null and cancel itself anyway.
                cancelHeartbeat();
                cancelRingTimeout();
                if (meetingModel != null) {
                    if (meetingModel.isHost() || meetingModel.isPhoneMeeting()) {
                        if (localLeaveOnly) {
                            if (mediaEngine != null) {
                                mediaEngine.leaveMeeting(meetingModel.getSdk().getProviderRoomId());
                            }
                            if (!skipLeaveRequest) {
                                MeetingApi.quitMeeting(meetingModel.getRoomId(), new StringResponseCallback(true));
                            }
                        } else {
                            if (mediaEngine != null) {
                                mediaEngine.leaveMeetingAndRelease(meetingModel.getSdk().getProviderRoomId());
                            }
                            if (!skipLeaveRequest) {
                                // The feedback page opens only for non-phone meetings, and only
                                // when the server returned a non-empty short URL.
                                boolean showCancel = !meetingModel.isPhoneMeeting();
                                MeetingApi.destroyMeeting(meetingModel.getRoomId(), destroyReason, new ToastResponseCallback<MeetingDestroyCtoModel>(true) {
                                    @Override
                                    protected void onSuccess(MeetingDestroyCtoModel result) {
                                        super.onSuccess(result);
                                        if (showCancel && result != null && !TextUtils.isEmpty(result.getShortHandUrl())) {
                                            Activity activity = AppContext.getCurrentActivity();
                                            // Falls back to the application context when there is
                                            // no current activity or it is finishing.
                                            ContextWrapper ctx = activity == null || activity.isFinishing() ? AppContext.getApplication() : activity;
                                            FeedbackHelper.getInstance().getNavigator().openWebPage(ctx, result.getShortHandUrl(), result.getShortHandTitle());
                                        }
                                    }
                                });
                            }
                            MeetingBannerRefresher.getInstance().refresh();
                        }
                    } else {
                        if (mediaEngine != null) {
                            mediaEngine.leaveMeeting(meetingModel.getSdk().getProviderRoomId());
                        }
                        if (!skipLeaveRequest) {
                            MeetingApi.quitMeeting(meetingModel.getRoomId(), new StringResponseCallback(true));
                        }
                    }
                }
                stopMeetingService();
                AudioPlayerManager.getInstance().release();
                clearEventHandler();
                callManager.release();
                // Kept in a local because resetState nulls deviceHelper, and the helper still has
                // to be released below.
                LocalDeviceHelper oldDeviceHelper = deviceHelper;
                // Clears skipLeaveRequest, localLeaveOnly and destroyReason, so each of these
                // applies to one leave only.
                resetState();
                // With meetingModel now null, getMyUid returns the engine's uid for the role
                // change. resetMediaState runs inline here because this block is already on the
                // main thread, so local capture is off before release.
                if (mediaEngine != null) {
                    mediaEngine.leaveMeeting("");
                    mediaEngine.setUserRole(getMyUid(), 2);
                    resetMediaState();
                    mediaEngine.release();
                }
                if (oldDeviceHelper != null) {
                    oldDeviceHelper.release();
                }
                //清除 悬浮窗通知
                NotificationCenter.getInstance().cancel(NotificationType.MEETING);
                FloatBallManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Turns off local video and audio capture and mutes both local streams; it does nothing when
     * there is no engine.
     */
    public void resetMediaState() {
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (mediaEngine != null) {
                    mediaEngine.enableLocalVideo(false);
                    mediaEngine.setAudioCaptureEnabled(false);
                    mediaEngine.muteLocalVideoStream(true);
                    mediaEngine.muteLocalAudio(true);
                }
            }
        });
    }

    /**
     * Clears the per-meeting fields. mediaEngine, the heartbeat and the ring subscription are left
     * as they are, and isInvalid reports true afterwards because meetingModel and deviceHelper are
     * null.
     */
    private void resetState() {
        lifeCycleEvents.clear();
        meetingModel = null;
        deviceHelper = null;
        mainScreenUid = null;
        fullScreenUid = null;
        shareScreenUid = null;
        ringing = false;
        skipLeaveRequest = false;
        localLeaveOnly = false;
        destroyReason = null;
        mikeMismatchCount = 0;
        if (timerHelper != null) {
            timerHelper.stop();
            timerHelper = null;
        }
        // userViewMap is cleared at once, but linkedUsers goes through the main thread like its
        // other writers.
        userViewMap.clear();
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                linkedUsers.clear();
            }
        });
    }

    /**
     * Safe to call repeatedly; the null check makes a second call a no-op.
     */
    private void cancelHeartbeat() {
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }

    private void cancelRingTimeout() {
        if (ringDisposable != null) {
            ringDisposable.dispose();
            ringDisposable = null;
        }
    }

    /**
     * The first heartbeat fires after 2000 ms and the next ones every getRate() ms, delivered on
     * the main thread. Example: a rate of 5000 gives ticks at 2 s, 7 s and 12 s. Any earlier poll
     * is cancelled first.
     */
    public void start() {
        Logger2.debug(TAG, "start: ");
        if (isInvalid()) {
            return;
        }
        cancelHeartbeat();
        heartbeatDisposable = Flowable
                .interval(2000, meetingModel.getSdk().getRate(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        sendHeartbeat();
                    }
                });
    }

    /**
     * Stops the poll once the session is torn down. The meeting service is started again on each
     * tick. While a phone call is in progress the request is skipped, and mic and camera state are
     * sent as 1 or 0.
     */
    private void sendHeartbeat() {
        Logger2.debug(TAG, "heart: " + Thread.currentThread().getName());
        if (meetingModel == null || deviceHelper == null) {
            cancelHeartbeat();
            return;
        }
        startMeetingService();
        if (callManager.isCalling()) {
            return;
        }
        MeetingApi.heartbeat(meetingModel.getRoomId(), meetingModel.getUserInfo().getUid(), deviceHelper.isMikeOpen() ? 1 : 0, deviceHelper.getCameraOpened() ? 1 : 0, new ToastResponseCallback<MeetingStateBean>(true) {
            // Delegates to handleState so the base callback runs before the state is applied.
            @Override
            protected void onSuccess(MeetingStateBean result) {
                handleState(result);
            }

            // Applies the server state with isOnline set to true, which marks it as coming from
            // the live heartbeat and not from a rejoin.
            protected void handleState(MeetingStateBean result) {
                super.onSuccess(result);
                onMeetingState(result, true);
            }

            // Server errors only reach the base callback; any other NetworkException, such as a
            // connection failure, is also reported as poor network.
            @Override
            protected void onFail(NetworkException exception) {
                super.onFail(exception);
                if (!(exception instanceof ServerException)) {
                    lifeCycleEvents.onPoorNetwork();
                }
            }
        });
    }

    /**
     * Order matters: end of meeting first, then the phone-only duration check, then host, mode,
     * screen share, main screen and finally the mic list.
     */
    public void onMeetingState(MeetingStateBean data, boolean isOnline) {
        if (isInvalid()) {
            return;
        }
        // The room is already gone on the server, so the leave request is skipped.
        if (data.isEnd()) {
            setSkipLeaveRequest(true);
            lifeCycleEvents.onDestroy(false);
            leaveMeeting();
            return;
        }
        // A phone meeting uses the state only to stop ringing once the reported duration is above
        // 0.
        if (meetingModel.isPhoneMeeting()) {
            handleCallDuration(data.getDuration());
            return;
        }
        // changeHostUserId returns the previous host only when the host actually changed, else
        // null. isCurrentHost then needs host mode and that either the previous host was this
        // account or this user is host now.
        String originHost = changeHostUserId(data.getHostId(), false, 0);
        boolean isModeChanged = changeMode(data.getMode());
        boolean isCurrentHost = isCurrentHost(originHost);
        // Example: mode unchanged but host moved away from this user in host mode gives true, so
        // the mic list is fetched below.
        boolean shouldUpdateConMike = isModeChanged || isCurrentHost;

        if (meetingModel.isContainVideo()) {
            // A share is applied only when both the share user id and uid are non-empty; otherwise
            // any existing share is cleared.
            if (!TextUtils.isEmpty(data.getShareScreenUserId()) && !TextUtils.isEmpty(data.getShareScreenUid())) {
                Logger2.debug(TAG, "parseMeetingState: update screen uid");
                addShareScreenUid(data.getShareScreenUid());
            } else {
                Logger2.debug(TAG, "parseMeetingState: mute screen uid");
                clearShareScreen();
            }

            if (meetingModel.isLiveMeeting()) {
                updateMainScreenUid(data.getMainScreenUid());
            }

        }


        // A negative mic count skips the comparison and counts as a match. Example: linkedUsers
        // holds 3 and the server says 4 twice in a row; the counter goes 1 then 2, and the second
        // heartbeat fetches the list.
        if (data.getMikeCount() >= 0 && linkedUsers.size() != data.getMikeCount()) {
            mikeMismatchCount++;
        } else {
            mikeMismatchCount = 0;
        }
        if (shouldUpdateConMike || mikeMismatchCount >= 2) {
            // The true flag tells listeners that a fresh mic list is being fetched right after
            // this update.
            lifeCycleEvents.onMeetingStateUpdate(data, true);
            fetchLinkedUsers();
        } else {
            lifeCycleEvents.onMeetingStateUpdate(data, false);
        }
    }

    public void notifyDeviceUpdated() {
        lifeCycleEvents.onDeviceUpdated();
    }

    public void notifyFinishByTransfer() {
        lifeCycleEvents.onFinishByTransfer();
    }

    /**
     * meetingModel is read without an isInvalid check, so this needs an active meeting. Listeners
     * hear the change before updateHost stores the new host.
     */
    public void onHostChanged(String hostId, String oldHostId) {
        //主持人切换了 如果自己主持人模式 自己在麦上 需要重置
        if (meetingModel.isHostMode()) {
            resetDevice();
        }
        lifeCycleEvents.onHostChangedByMySelf(hostId, oldHostId);
        updateHost(hostId, false, 0);
    }

    /**
     * Needs an active meeting; the model is updated before listeners are told.
     */
    public void updateTitle(String title) {
        meetingModel.setTitle(title);
        lifeCycleEvents.onTitleChanged(title);
    }

    /**
     * The mic list is fetched again only when the mode actually changed.
     */
    public void onMeetingMode(int newMode) {
        boolean isChanged = changeMode(newMode);
        if (isChanged) {
            fetchLinkedUsers();
        }
    }

    /**
     * Entering host mode marks the host as linked. Leaving it unlinks this user and takes the
     * device down. Returns true only when the mode differed, and listeners hear only real changes.
     */
    private boolean changeMode(int newMode) {
        if (isInvalid()) {
            return false;
        }
        if (meetingModel.getMode() != newMode) {
            meetingModel.setMode(newMode);
            if (meetingModel.isHostMode()) {
                if (meetingModel.isHost()) {
                    deviceHelper.setLinkEstablished(true);
                }
            } else {
                deviceHelper.setLinkEstablished(false);
                deviceHelper.down();
            }
            lifeCycleEvents.onModeChanged(newMode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches the mic list only when the host changed and isCurrentHost holds.
     */
    public void updateHost(String hostId, boolean isFromNotify, int change) {
        String originHost = changeHostUserId(hostId, isFromNotify, change);
        if (isCurrentHost(originHost)) {
            fetchLinkedUsers();
        }
    }

    /**
     * Example: host mode with previous host "u1", where u1 is this account, gives true; an empty
     * previous host always gives false.
     */
    private boolean isCurrentHost(String originHost) {
        return !TextUtils.isEmpty(originHost) && meetingModel.isHostMode() && (Me.get().isCurrentMe(originHost) || meetingModel.isHost());
    }

    /**
     * Returns null when the session is invalid or the host is unchanged, so callers treat null as
     * "nothing changed". Otherwise it stores the new host, links this user if it now hosts in host
     * mode, notifies, and returns the previous host.
     */
    private String changeHostUserId(String hostId, boolean isFromNotify, int change) {
        if (isInvalid()) {
            return null;
        }
        if (!TextUtils.equals(meetingModel.getHostUserId(), hostId)) {
            String originHost = meetingModel.getHostUserId();
            meetingModel.setHostUserId(hostId);
            if (meetingModel.isMyHostMode()) {
                deviceHelper.setLinkEstablished(true);
            }
            lifeCycleEvents.hostChanged(originHost, hostId, isFromNotify, change);

            return originHost;
        } else {
            return null;
        }

    }

    /**
     * Empty or unchanged uids are ignored. The field is set at once and the engine work is posted
     * to the main thread. Unless the new main user is this user, that user's video and audio are
     * unmuted.
     */
    public void updateMainScreenUid(String uid) {
        Logger2.debug(TAG, "updateMainUid: ");
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, mainScreenUid)) {
            mainScreenUid = uid;
            runOnMainThread(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    Logger2.debug(TAG, "updateMainUid: " + uid + " | old= " + mainScreenUid);
                    refreshHighLowStream();
                    if (!isSelfUid(mainScreenUid)) {
                        mediaEngine.muteRemoteVideo(false, uid);
                        mediaEngine.muteAttendeeAudio(false, uid);
                    }
                }
            });
        } else {
            Logger2.debug(TAG, "updateMainUid: equal or empty");
        }
    }

    /**
     * An empty uid clears an existing full-screen user. Example: null to "7" refreshes streams,
     * "7" to "" refreshes again, and "" to null returns early because both are empty.
     */
    public void updateFullScreenUid(String uid) {
        Logger2.debug(TAG, "updateFullUid: ");
        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(fullScreenUid)) {
            Logger2.debug(TAG, "updateFullUid: two is empty");
            return;
        }
        if (TextUtils.equals(uid, fullScreenUid)) {
            Logger2.debug(TAG, "updateFullUid: equal uid");
            return;
        }
        Logger2.debug(TAG, "updateFullUid: from " + fullScreenUid + " to " + uid);
        fullScreenUid = uid;
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                refreshHighLowStream();
            }
        });
    }

    public String getFullScreenUid() {
        return fullScreenUid;
    }

    /**
     * The comparison uses the field before the thread hop. Inside, the old share is downgraded and
     * muted, then the new uid is stored, streams are recomputed, and its video is unmuted.
     */
    private void addShareScreenUid(String uid) {
        Logger2.debug(TAG, "addNewScreenUid: ");
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, shareScreenUid)) {
            runOnMainThread(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    Logger2.debug(TAG, "addNewScreenUid: " + uid + " | old= " + shareScreenUid);
                    //静音老的
                    if (!TextUtils.isEmpty(shareScreenUid)) {
                        muteScreenUid(shareScreenUid);
                    }
                    //开启新的
                    shareScreenUid = uid;
                    refreshHighLowStream();
                    mediaEngine.muteRemoteVideo(false, uid);
                }
            });
        } else {
            Logger2.debug(TAG, "addNewScreenUid: equal or empty");
        }
    }

    /**
     * Only acts when a share is recorded; it mutes that stream, forgets it, and recomputes the
     * other streams.
     */
    private void clearShareScreen() {
        Logger2.debug(TAG, "checkAndCleanScreen: ");
        if (!TextUtils.isEmpty(shareScreenUid)) {
            runOnMainThread(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    muteScreenUid(shareScreenUid);
                    shareScreenUid = null;
                    refreshHighLowStream();
                }
            });
        }
    }

    /**
     * Drops the uid to LOW, mutes its video, and calls renderPreview with a null view for it; this
     * needs a non-null engine.
     */
    private void muteScreenUid(String uid) {
        Logger2.debug(TAG, "muteOldScreenUid: " + uid);
        mediaEngine.setVideoStreamType(uid, VideoStreamType.LOW);
        mediaEngine.muteRemoteVideo(true, uid);
        MeetingManager.getInstance().getMediaEngine().renderPreview(null, uid, true);
    }

    /**
     * Needs meetingModel set when called. On success the mismatch counter resets, the local list
     * is rebuilt, and listeners get the raw server list.
     */
    private void fetchLinkedUsers() {
        MeetingApi.getMikeUsersStatus(meetingModel.getRoomId(), new ToastResponseCallback<MeetingUserStatusListModel>(true) {
            @Override
            protected void onSuccess(MeetingUserStatusListModel result) {
                handleListModel(result);
            }

            protected void handleListModel(MeetingUserStatusListModel result) {
                super.onSuccess(result);
                mikeMismatchCount = 0;
                refreshLinkedUsers(result);
                lifeCycleEvents.onConMikeChanged(result.getList());
            }
        });
    }

    /**
     * Copies the server list before the thread hop. On the main thread it mutes users who left the
     * mic and replaces the list and both screen uids. It then recomputes streams, applies each
     * remote user's audio and video flags, and finally brings this user's own link state in line
     * with the list.
     */
    public void refreshLinkedUsers(MeetingUserStatusListModel result) {
        Logger2.debug(TAG, "refreshLinkedUser: " + Thread.currentThread().getName());
        if (isInvalid() || meetingModel.isPhoneMeeting()) {
            Logger2.debug(TAG, "refreshLinkedUser: over or phone");
            return;
        }
        final List<MeetingUserStatusModel> newUsers = new ArrayList<>(result.getList());
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger2.debug(TAG, "refreshLinkedUser: ");
                // A copy, so removeAll below leaves linkedUsers untouched; it matches users
                // through MeetingUserStatusModel equality.
                final List<MeetingUserStatusModel> oldUsers = new ArrayList<>(linkedUsers);
                List<MeetingUserStatusModel> needMute = oldUsers;
                needMute.removeAll(newUsers);
                for (MeetingUserStatusModel model : needMute) {
                    Logger2.debug(TAG, "refreshLinkedUser: mute old data " + model.getUid());
                    mediaEngine.muteAttendeeAudio(true, model.getUid());
                    mediaEngine.muteRemoteVideo(true, model.getUid());
                }
                //之前开启了屏幕分享 现在没有了 那么关闭他的视频
                if (shareScreenUid != null && !TextUtils.equals(result.getShareScreenUid(), shareScreenUid)) {
                    mediaEngine.muteRemoteVideo(true, shareScreenUid);
                }

                linkedUsers.clear();
                linkedUsers.addAll(newUsers);
                shareScreenUid = result.getShareScreenUid();
                mainScreenUid = result.getMainScreenUid();
                refreshHighLowStream();
                //开启屏幕分享
                if (!TextUtils.isEmpty(shareScreenUid)) {
                    mediaEngine.muteRemoteVideo(false, shareScreenUid);
                }
                boolean isMyMike = false;
                for (MeetingUserStatusModel model : linkedUsers) {
                    if (!isSelfUid(model.getUid())) {
                        Logger2.debug(TAG, "refreshLinkedUser: mute new data " + model.getUid() + "|" + model.isHadVideo() + "|" + model.isHadAudio());
                        mediaEngine.muteRemoteVideo(!model.isHadVideo(), model.getUid());
                        mediaEngine.muteAttendeeAudio(!model.isHadAudio(), model.getUid());
                    } else {
                        isMyMike = true;
                    }
                }
                // If this user is in the list, the link is set only in host mode and only when not
                // yet connected. If this user is not in the list, a non-phone meeting takes the
                // device down.
                if (isMyMike) {
                    if (!meetingModel.isHostMode() || deviceHelper.isConnected()) {
                        return;
                    }
                    deviceHelper.setLinkEstablished(true);
                    lifeCycleEvents.onDeviceUpdated();
                } else if (!meetingModel.isPhoneMeeting()) {
                    resetDevice();
                }
            }
        });
    }

    /**
     * Takes the device down and notifies only when it is connected, so repeated calls add no extra
     * events.
     */
    public void resetDevice() {
        if (isInvalid()) {
            return;
        }
        if (deviceHelper.isConnected()) {
            deviceHelper.down();
            lifeCycleEvents.onDeviceUpdated();
        }
    }

    /**
     * Synchronized on the manager, but the list work runs later on the main thread. On the mic, a
     * new entry is added and streams recomputed, while a known one is replaced. Off the mic, an
     * unknown user returns early with no mute calls. Example: on mic with camera 0 and mike 1
     * mutes video and leaves audio open.
     */
    private synchronized void updateLinkedUser(String uid, String userId, boolean isConMike, int cameraStatus, int mikeStatus) {
        Logger2.debug(TAG, "updateLinkedUser: " + Thread.currentThread().getName());
        if (isInvalid() || meetingModel.isPhoneMeeting()) {
            Logger2.debug(TAG, "updateLinkedUser: over or phone");
            return;
        }
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger2.debug(TAG, "updateLinkedUser: " + uid + "|" + userId + "|" + isConMike + "|" + cameraStatus + "|" + mikeStatus);
                MeetingUserStatusModel newModel = MeetingUserStatusModel.generate(uid, userId, cameraStatus, mikeStatus);
                if (isConMike) {
                    int index = linkedUsers.indexOf(newModel);
                    if (index < 0) {
                        linkedUsers.add(newModel);
                        refreshHighLowStream();
                    } else {
                        linkedUsers.set(index, newModel);
                    }
                } else {
                    if (linkedUsers.remove(newModel)) {
                        refreshHighLowStream();
                    } else {
                        return;
                    }
                }
                Logger2.debug(TAG, "updateLinkedUser: " + userId + " | cameraStatus = " + cameraStatus + " | mikeStatus = " + mikeStatus + " | isCon = " + isConMike);
                mediaEngine.muteRemoteVideo(!isConMike || cameraStatus == 0, uid);
                mediaEngine.muteAttendeeAudio(!isConMike || mikeStatus == 0, uid);
            }
        });
    }


    /**
     * Audio meetings skip this. Without a share, a live meeting picks mainScreenUid and a video
     * meeting picks fullScreenUid as the high-quality user. If none is set, up to 4 linked users
     * all get HIGH and 5 or more all get LOW. This user's own uid never gets a stream type.
     */
    private void refreshHighLowStream() {
        // 主屏或全屏用户使用高分辨率流，其余用户使用低分辨率流
        Logger2.debug(TAG, "refreshHighLowStream: " + Thread.currentThread().getName());
        if (isInvalid()) {
            return;
        }
        if(isAudioMeeting()){
            return;
        }
        Logger2.debug(TAG, "refreshHighLowStream: " + linkedUsers.size());
        if (TextUtils.isEmpty(shareScreenUid)) {
            String highStream = null;
            if (meetingModel.isLiveMeeting()) {
                Logger2.debug(TAG, "refreshHighLowStream: 直播会议 主屏 " + mainScreenUid);
                highStream = mainScreenUid;
            } else if (meetingModel.isVideoMeeting()) {
                Logger2.debug(TAG, "refreshHighLowStream: 视频会议 全屏 " + fullScreenUid);
                highStream = fullScreenUid;
            }
            // The chosen user gets HIGH even when absent from linkedUsers; every other linked user
            // gets LOW.
            if (!TextUtils.isEmpty(highStream)) {
                for (MeetingUserStatusModel model : linkedUsers) {
                    if (!TextUtils.equals(highStream, model.getUid())) {
                        Logger2.debug(TAG, "refreshHighLowStream: 小屏低分辨率" + model.getUserId() + "|" + model.getUid());
                        setStreamType(model.getUid(), VideoStreamType.LOW);
                    }
                }
                if (!TextUtils.isEmpty(highStream) && !isSelfUid(highStream)) {
                    Logger2.debug(TAG, "refreshHighLowStream: 高分辨率" + highStream);
                    mediaEngine.setVideoStreamType(highStream, VideoStreamType.HIGH);
                }
                return;
            }
            if (linkedUsers.size() <= 4) {
                Logger2.debug(TAG, "refreshHighLowStream: <=4");
                for (MeetingUserStatusModel model : linkedUsers) {
                    Logger2.debug(TAG, "refreshHighLowStream: high " + model.getUserId() + "|" + model.getUid());
                    setStreamType(model.getUid(), VideoStreamType.HIGH);
                }

            } else {
                Logger2.debug(TAG, "refreshHighLowStream: >4");
                for (MeetingUserStatusModel model : linkedUsers) {
                    setStreamType(model.getUid(), VideoStreamType.LOW);
                }
            }
        } else {
            //屏幕分享时 只有屏幕分享流使用高分辨率
            Logger2.debug(TAG, "refreshHighLowStream: screen");
            for (MeetingUserStatusModel model : linkedUsers) {
                setStreamType(model.getUid(), VideoStreamType.LOW);
            }
            setStreamType(mainScreenUid, VideoStreamType.LOW);
            setStreamType(fullScreenUid, VideoStreamType.LOW);
            setStreamType(shareScreenUid, VideoStreamType.HIGH);

        }
    }

    /**
     * Skips a missing engine, this user's own uid, and empty uids, so callers can pass possibly
     * null screen uids.
     */
    private void setStreamType(String uid, VideoStreamType type) {
        if (mediaEngine == null || isSelfUid(uid) || TextUtils.isEmpty(uid)) {
            return;
        }
        mediaEngine.setVideoStreamType(uid, type);
    }


    /**
     * Any exception from startService is printed and swallowed, so the meeting goes on without the
     * service.
     */
    private void startMeetingService() {
        try {
            AppContext.getApplication().startService(new Intent(AppContext.getApplication(), MeetingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMeetingService() {
        try {
            AppContext.getApplication().stopService(new Intent(AppContext.getApplication(), MeetingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes any earlier listener first so only one room listener is registered at a time.
     */
    private void registerEventHandler() {
        clearEventHandler();
        eventListener = new MeetingEventListener(meetingModel.getRoomId());
        MeetingController.getInstance().addListener(eventListener);
    }

    private void clearEventHandler() {
        if (eventListener != null) {
            MeetingController.getInstance().removeListener(eventListener);
            eventListener = null;
        }
    }

    /**
     * Returns an empty string when no timer exists.
     */
    public String getTimerText() {
        return timerHelper == null ? "" : timerHelper.getTimeText();
    }

    public MeetingCtoModel getMeetingModel() {
        return meetingModel;
    }

    /**
     * Mutes all remote audio only; local capture and the device helper are left alone.
     */
    public void pauseMedia() {
        if (isInvalid()) {
            return;
        }
        if (mediaEngine != null) {
            mediaEngine.muteAllRemoteAudioStreams(true);
        }
    }

    /**
     * Remote audio and the device resume only when no phone call is active and the meeting is not
     * a phone meeting; the service is restarted in every valid case.
     */
    public void resumeCall() {
        if (isInvalid()) {
            return;
        }
        if (!callManager.isCalling() && !meetingModel.isPhoneMeeting()) {
            mediaEngine.muteAllRemoteAudioStreams(false);
            deviceHelper.resume();
        }
        startMeetingService();
    }

    /**
     * Tells the call helper the call ended, then turns capture, remote audio and the device back
     * on.
     */
    public void resumeAfterCall() {
        if (isInvalid()) {
            return;
        }
        callManager.onCallEnded();
        mediaEngine.setAudioCaptureEnabled(true);
        mediaEngine.muteAllRemoteAudioStreams(false);
        deviceHelper.resume();
    }

    public boolean isCalling() {
        if (isInvalid()) {
            return false;
        }
        return callManager.isCalling();
    }

    /**
     * Reports the call helper's local-calling state, or false once the session is torn down.
     */
    public boolean isCallPending() {
        if (isInvalid()) {
            return false;
        }
        return callManager.isLocalCalling();
    }

    public VideoFrameInfo getUserView(String uid) {
        return userViewMap.get(uid);
    }


    /**
     * Compares the host id with the signed-in account through Me, while isHost(String) compares
     * plain strings.
     */
    public boolean isHost() {
        if (isInvalid()) {
            return false;
        }
        return Me.get().isCurrentMe(meetingModel.getHostUserId());
    }

    public boolean isHost(String userId) {
        if (isInvalid()) {
            return false;
        }
        return TextUtils.equals(userId, meetingModel.getHostUserId());
    }


    public String getHostUserId() {
        if (isInvalid()) {
            return "";
        }
        return meetingModel.getHostUserId();
    }

    public String getRoomId() {
        if (isInvalid()) {
            return "";
        }
        return meetingModel.getRoomId();
    }

    public String getMyUserId() {
        if (isInvalid()) {
            return "";
        }
        return meetingModel.getUserInfo().getUserId();
    }

    /**
     * Matches either the engine's uid or the model's uid. It returns false once torn down, so
     * after leaving no uid counts as this user's.
     */
    public boolean isSelfUid(String uid) {
        if (isInvalid()) {
            return false;
        }
        if (TextUtils.equals(mediaEngine.getUid(), uid)) {
            return true;
        }
        return TextUtils.equals(meetingModel.getUserInfo().getUid(), uid);
    }

    /**
     * Rewrites any of this user's uids to the engine's uid; other uids pass through.
     */
    public String mapSelfUid(String uid) {
        if (isSelfUid(uid) && mediaEngine != null) {
            return mediaEngine.getUid();
        }
        return uid;
    }

    public boolean isNotSelfUid(String uid) {
        return !isSelfUid(uid);
    }


    public LocalDeviceHelper getDeviceHelper() {
        return deviceHelper;
    }

    /**
     * True once any of the three is null; after resetState it is true because meetingModel and
     * deviceHelper are null.
     */
    public boolean isInvalid() {
        return meetingModel == null || deviceHelper == null || mediaEngine == null;
    }

    /**
     * Checks the signed-in account first, so it can return true even with no meeting held.
     */
    public boolean isCurrentUser(String userId) {
        if (Me.get().isCurrentMe(userId)) {
            return true;
        }
        return meetingModel != null && TextUtils.equals(userId, meetingModel.getUserInfo().getUserId());
    }

    public boolean isAudioMeeting() {
        if (isInvalid()) {
            return false;
        }
        return meetingModel.isAudioMeeting();
    }

    /**
     * Needs an active meeting; there is no null check.
     */
    public long getTimeDelay() {
        return meetingModel.getTimeDelay();
    }

    /**
     * Both setters return this so they can be chained, as leaveSilently does.
     */
    public MeetingManager setSkipLeaveRequest(boolean skipLeaveRequest) {
        this.skipLeaveRequest = skipLeaveRequest;
        return this;
    }

    public MeetingManager setLocalLeaveOnly(boolean localLeaveOnly) {
        this.localLeaveOnly = localLeaveOnly;
        return this;
    }

    public List<MeetingUserStatusModel> getLinkedUsers() {
        return linkedUsers;
    }

    public void addLifeCycleListener(com.zennoria.meeting.app.helper.MeetingEventListener listener) {
        lifeCycleEvents.add(listener);
    }

    public void removeLifeCycleListener(com.zennoria.meeting.app.helper.MeetingEventListener listener) {
        lifeCycleEvents.remove(listener);
    }

    /**
     * 第一个对方接了电话结束振铃
     */
    private void checkCalleeAnswered(String userId) {
        // All four conditions must hold. Passing 1 as the offset makes setTimerBase start the call
        // timer at 1.
        if (!isInvalid()
                && meetingModel.isPhoneMeeting()
                && TextUtils.equals(inviteeUserId, userId)
                && ringing) {
            finishRing(1);
        }
    }

    /**
     * 通话已有时长时结束振铃
     */
    private void handleCallDuration(long offset) {
        // The offset is the server-reported duration; 0 or less leaves ringing on.
        if (!isInvalid() && offset > 0 && ringing) {
            finishRing(offset);
        }
    }

    private void onTimerTick() {

    }

    private void onEnterComplete() {

    }

    /**
     * Stops the ring timer and every effect on the engine's effect manager. Then it turns capture
     * back on, sets the timer base, clears ringing, and reports an answered ring.
     */
    private void finishRing(long initialOffset) {
        cancelRingTimeout();
        mediaEngine.getEffectManager().stopAllEffects();
        mediaEngine.setAudioCaptureEnabled(true);
        setTimerBase(initialOffset);
        ringing = false;
        lifeCycleEvents.onCallRingFinish(true);
    }

    /**
     * Clamps to at least 1, e.g. 0 becomes 1 and 4500 stays 4500.
     */
    public void setTimerBase(long initialOffset) {
        if (timerHelper != null) {
            timerHelper.setTime(Math.max(initialOffset, 1));
        }
    }

    /**
     * Sets ringing before replacing any pending timer. After 50 s the effects stop, listeners get
     * an unanswered ring, and startNoAnswerTimer begins.
     */
    public void startRingTimeout() {
        ringing = true;
        cancelRingTimeout();
        ringDisposable = io.reactivex.Observable.timer(50, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger2.debug(TAG, "accept: ");
                        if (isInvalid()) {
                            return;
                        }
                        mediaEngine.getEffectManager().stopAllEffects();
                        lifeCycleEvents.onCallRingFinish(false);
                        startNoAnswerTimer();
                    }
                });
    }


    /**
     * Overwrites ringDisposable, so cancelRingTimeout in leaveMeeting also cancels this follow-up
     * timer.
     */
    private void startNoAnswerTimer() {
        ringDisposable = io.reactivex.Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger2.debug(TAG, "accept: ");
                        if (isInvalid()) {
                            return;
                        }
                        // Set before destroy so that destroyMeeting sends it as the reason.
                        destroyReason = "no_answer";
                        lifeCycleEvents.onDestroy(true);
                        destroy();
                    }
                });
    }

    /**
     * On the main thread the consumer runs inline. If it throws, the error is logged and execution
     * falls through, so the same consumer is posted once more. From any other thread it is posted
     * through Observable and runs after this method returns.
     */
    private void runOnMainThread(Consumer<String> consumer) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger2.debug(TAG, "switchToThread: from main to main");
            try {
                consumer.accept("");
                Logger2.debug(TAG, "switchToThread: from main to main success");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug(TAG, "switchToThread: from main to main error,and error is " + e.getMessage());
            }
        }
        Logger2.debug(TAG, "switchToThread: form " + Thread.currentThread().getName() + " to main");
        io.reactivex.Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }


    /**
     * Forwards the formatted time to lifeCycleEvents on start and on each tick.
     */
    private class MeetingTimerListener extends CountdownHelper.CountdownListener {
        @Override
        public void onTick(long s, String f) {
            super.onTick(s, f);
            recordTime(f);
            onTimerTick();
        }

        @Override
        public void onStart(long s, String f) {
            super.onStart(s, f);
            recordTime(f);
        }

        private void recordTime(String f) {
            lifeCycleEvents.recordTime(f);

        }
    }

    private class MeetingCallCallback implements CallRejoinHelper.CallRejoinListener {
        /**
         * Acts only for phone meetings. Type 0 restores remote audio and capture at once and
         * resumes the device 200 ms later. Type 1 pauses all three. Any other type destroys the
         * meeting.
         */
        @Override
        public void onPhoneStateChanged(int type) {
            if (isInvalid()) {
                return;
            }
            if (meetingModel.isPhoneMeeting()) {
                if (type == 0) {
                    mediaEngine.muteAllRemoteAudioStreams(false);
                    mediaEngine.setAudioCaptureEnabled(true);
                    //延迟恢复一下
                    AsyncUtils.runDelayed(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            deviceHelper.resume();
                        }
                    }, 200);
                } else if (type == 1) {
                    mediaEngine.muteAllRemoteAudioStreams(true);
                    mediaEngine.setAudioCaptureEnabled(false);
                    deviceHelper.pause();
                } else {
                    lifeCycleEvents.onDestroy(true);
                    destroy();
                }
            }
        }

        /**
         * Applies only outside phone meetings. True mutes remote audio, stops capture and pauses
         * the device; false only forwards the event, and this method restores nothing.
         */
        @Override
        public void onLocalCallingChanged(boolean isCalling) {
            if (isInvalid()) {
                return;
            }
            if (!meetingModel.isPhoneMeeting()) {
                if (isCalling) {
                    mediaEngine.muteAllRemoteAudioStreams(true);
                    mediaEngine.setAudioCaptureEnabled(false);
                    deviceHelper.pause();
                }
                lifeCycleEvents.onLocalCallingChanged(isCalling);
            }
        }

        /**
         * Returns true to stop rejoining once torn down. A phone meeting sends a heartbeat and
         * also stops; other meetings keep rejoining.
         */
        @Override
        public boolean shouldStopRejoin() {
            if (isInvalid()) {
                return true;
            }
            if (meetingModel.isPhoneMeeting()) {
                sendHeartbeat();
                return true;
            }
            return false;
        }

        /**
         * A mic error from the rejoin takes the device down first. Then the mic list is fetched
         * and the returned state applied with isOnline false.
         */
        @Override
        public void onRejoinSuccess(ReJoinCtoModel result) {
            if (isInvalid()) {
                return;
            }
            if (result.isConMikeError()) {
                deviceHelper.down();
                lifeCycleEvents.onDeviceUpdated();
            }
            fetchLinkedUsers();
            onMeetingState(result.getMeetingState(), false);
        }

        /**
         * Leaves with localLeaveOnly, so the room is not destroyed; a quit request is still sent
         * unless skipLeaveRequest was set.
         */
        @Override
        public void onRejoinFailed(NetworkException exception) {
            lifeCycleEvents.onReJoinFail(exception);
            setLocalLeaveOnly(true);
            leaveMeeting();
        }
    }

    private class MeetingEventListener extends MeetingEventAdapter {

        private MeetingEventListener(String roomId) {
            super(roomId);
        }

        /**
         * The XOR is true only when the stored flag and the new value differ. Example: stored true
         * and new false gives true, so the flag is updated and listeners are told.
         */
        private void setAudioRoute(boolean isSail) {
            // 外放状态有变化时才更新并通知
            if (deviceHelper.getSpeakerphoneEnabled() ^ isSail) {
                deviceHelper.setSpeakerphoneEnabled(isSail);
                lifeCycleEvents.audioRouteChanged(isSail);
            }
        }

        /**
         * Routing values 0, 2 and 5 set the speaker flag on; every other value sets it off.
         */
        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            Logger2.debug(TAG, "onAudioRouteChanged: " + routing);
            if (routing != 0 && routing != 2 && routing != 5) {
                setAudioRoute(false);
            } else {
                setAudioRoute(true);
            }
        }

        /**
         * The callee check runs for every mic event. The mic list changes only for camera status
         * values that isValidConMikeStatus accepts.
         */
        @Override
        public void notifyConMikeChanged(String roomId, String uid, String userId, int cameraStatus, int mikeStatus, int cameraIdlStatus, int mikeIdlStatus) {
            super.notifyConMikeChanged(roomId, uid, userId, cameraStatus, mikeStatus, cameraIdlStatus, mikeIdlStatus);
            checkCalleeAnswered(uid);
            if (MeetingUserStatusModel.isValidConMikeStatus(cameraStatus)) {
                updateLinkedUser(uid, userId, MeetingUserStatusModel.isConMike(cameraStatus), mikeStatus, cameraIdlStatus);
            }
        }

        /**
         * Treated as leaving the mic; updateLinkedUser returns early if the user was not listed.
         */
        @Override
        public void notifyUserLeft(String roomId, String uid, String userId) {
            super.notifyUserLeft(roomId, uid, userId);
            updateLinkedUser(uid, userId, false, 0, 0);
        }

        /**
         * Closes only what is open, so muteMike and muteCamera fire only on a real change.
         */
        @Override
        public void notifyMuteByHost(String roomId, String operatorId, boolean isMuteFull, boolean isCommonMute, boolean forceMute) {
            super.notifyMuteByHost(roomId, operatorId, isMuteFull, isCommonMute, forceMute);
            if (isCommonMute && deviceHelper.isMikeOpen()) {
                deviceHelper.closeMike();
                lifeCycleEvents.muteMike(true, operatorId, forceMute);
            }
            if (isMuteFull && deviceHelper.getCameraOpened()) {
                deviceHelper.closeCamera();
                lifeCycleEvents.muteCamera(true, operatorId);
            }
        }

        @Override
        public void notifyHostChanged(String roomId, String operatorId, String newHostId, int type) {
            super.notifyHostChanged(roomId, operatorId, newHostId, type);
            updateHost(newHostId, true, type);
        }

        /**
         * The server already removed this user, so no quit request is sent.
         */
        @Override
        public void notifyKickedByHost(String roomId, String operatorId) {
            super.notifyKickedByHost(roomId, operatorId);
            setSkipLeaveRequest(true);
            lifeCycleEvents.kickByHost(operatorId);
            leaveMeeting();

        }

        /**
         * The room no longer exists on the server, so the leave request is skipped.
         */
        @Override
        public void notifyDestroy(String roomId) {
            super.notifyDestroy(roomId);
            setSkipLeaveRequest(true);
            lifeCycleEvents.onDestroy(false);
            leaveMeeting();
        }

        @Override
        public void notifyMainScreenChanged(String roomId, String operatorId, String userId, int mode) {
            super.notifyMainScreenChanged(roomId, operatorId, userId, mode);
            updateMainScreenUid(userId);
        }

        /**
         * Besides setting the share, this turns playout off.
         */
        @Override
        public void notifyShareScreen(String roomId, String operatorId, String operatorName) {
            super.notifyShareScreen(roomId, operatorId, operatorName);
            Logger2.debug(TAG, "onShareScreen: " + operatorName);
            addShareScreenUid(operatorName);
            //停止 外放
            deviceHelper.setPlayoutEnabled(false);
        }

        @Override
        public void notifyShareScreenQuit(String roomId, String operatorId, String operatorName1, String operatorName2) {
            super.notifyShareScreenQuit(roomId, operatorId, operatorName1, operatorName2);
            Logger2.debug(TAG, "onShareScreenQuit: ");
            clearShareScreen();
        }

        /**
         * A file share replaces any screen share; playout stays on only if this user is the one
         * sharing.
         */
        @Override
        public void notifyShareFile(String roomId, String operatorId, String operatorName, int type) {
            super.notifyShareFile(roomId, operatorId, operatorName, type);
            Logger2.debug(TAG, "onShareFile: ");
            clearShareScreen();
            deviceHelper.setPlayoutEnabled(isCurrentUser(operatorId));
        }

        @Override
        public void notifyShareFileQuit(String roomId, String operatorId, String operatorName1, String operatorName2) {
            super.notifyShareFileQuit(roomId, operatorId, operatorName1, operatorName2);
            deviceHelper.setPlayoutEnabled(false);
        }

        @Override
        public void notifyInviteConMike(String roomId) {
            super.notifyInviteConMike(roomId);
            // An invite or agreement is ignored if we are already connected, so handleRejoin is
            // not applied twice.
            if (deviceHelper.isConnected()) {
                return;
            }
            boolean isSuccess = deviceHelper.handleRejoin(true);
            lifeCycleEvents.onApplyChanged(true, true, isSuccess);
        }

        @Override
        public void notifyKickConMike(String roomId) {
            super.notifyKickConMike(roomId);
            if (deviceHelper.isConnected()) {
                deviceHelper.down();
                lifeCycleEvents.onApplyChanged(false, true, false);
            }
        }

        /**
         * Ignored while already connected, like an invite, so handleRejoin is not applied twice.
         */
        @Override
        public void notifyAgreeApplyMike(String roomId) {
            super.notifyAgreeApplyMike(roomId);
            if (deviceHelper.isConnected()) {
                return;
            }
            boolean isSuccess = deviceHelper.handleRejoin(true);
            lifeCycleEvents.onApplyChanged(true, false, isSuccess);
        }

        /**
         * Also ignored while connected; otherwise the rejection goes to handleRejoin(false) and
         * listeners are told.
         */
        @Override
        public void notifyDisagreeApplyMike(String roomId) {
            super.notifyDisagreeApplyMike(roomId);
            if (deviceHelper.isConnected()) {
                return;
            }
            deviceHelper.handleRejoin(false);
            lifeCycleEvents.onApplyChanged(false, false, false);
        }

        @Override
        public void notifyModeChanged(String roomId, int mode) {
            super.notifyModeChanged(roomId, mode);
            onMeetingMode(mode);
        }

        @Override
        public void notifyUserJoined(String roomId, String uid, String userId) {
            super.notifyUserJoined(roomId, uid, userId);
            checkCalleeAnswered(uid);
        }

        /**
         * Stops the engine's effects and hides the float ball before leaving. The flags are not
         * touched, so leaveMeeting sends its usual quit or destroy request.
         */
        @Override
        public void notifyReject(String roomId, String operatorId) {
            super.notifyReject(roomId, operatorId);
            if (isInvalid()) {
                return;
            }
            mediaEngine.getEffectManager().stopAllEffects();
            FloatBallManager.getInstance().dismiss();
            leaveMeeting();
        }
    }
}
