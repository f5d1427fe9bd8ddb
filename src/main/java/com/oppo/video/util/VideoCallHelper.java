/*
 * Holds the process-wide state of one call (session and meeting ids, direction, joined, hung-up,
 * speaker, mic and duration flags) and relays engine and network events to a single CallUiCallback
 * on the main thread. A non-empty session id lets start() begin a heartbeat whose replies can end
 * the call and trigger release. A phone-state listener stops or restarts the ringing around
 * cellular calls and reports the call as ended or cancelled once the phone goes off-hook.
 * Floating-window permission handling decides whether leaving the call screen shows the floating
 * ball. release clears the session-level state, and resetStatus clears only the join and session
 * flags.
 */
package com.oppo.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.meeting.res.R;
import com.oplus.ortc.engine.def.UserInfo;
import com.oppo.video.entity.CallRoomBrief;
import com.oppo.video.livecall.CallUiCallback;
import com.oppo.video.meeting.MeetingApi;
import com.oppo.video.callfloat.FloatBallHelper;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.AppContext;
import com.galvonex.common.floatwindow.SystemAlertHelper;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.common.room.MeetingRoomTag;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.alert.AlertPermission;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingStateBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class VideoCallHelper {
    private static final String TAG = VideoCallHelper.class.getSimpleName();
    /**
     * Lazily created with no locking, like CallAudioController's instance.
     */
    private static VideoCallHelper instance;
    private PersonDetail personDetail;
    private MeetingCtoModel meetingModel;
    /**
     * Reset to true by release; nothing in this class reads it apart from isAvailable.
     */
    private boolean available = true;
    private boolean suspended = false;
    private String meetingId;
    private boolean incoming = false;

    /**
     * The only input to isCalling and the deciding input to isWaitingState.
     */
    private boolean isJoined = false;

    /**
     * Subscription for the heartbeat; at most one is kept because start disposes any earlier one
     * first.
     */
    private Disposable heartbeatDisposable;

    /**
     * Single listener that receives every relayed event; relays check it at run time, so clearing
     * it drops events that are still queued.
     */
    private CallUiCallback callEventListener;

    private boolean waitingForJoin = false; // 是否正在等待加入会议

    /**
     * Set by the 50 s timeout and by a cellular call going off-hook; init resets it.
     */
    private boolean hungUp;

    private boolean micEnabled;

    private boolean joinPending;

    private boolean speakerOn;

    private String callDuration;

    private boolean wasRinging = false;


    public static VideoCallHelper getInstance() {
        if (instance == null) {
            instance = new VideoCallHelper();
        }
        return instance;
    }

    public void setCallEventListener(CallUiCallback callEventListener) {
        Logger2.debug("oppo_call", "init liveCallEventListener");
        this.callEventListener = callEventListener;
    }

    /**
     * Prepares the flags for a new call; unlike release it leaves the model, the session id and
     * the heartbeat untouched.
     */
    public void init() {
        this.meetingId = "";
        isJoined = false;
        waitingForJoin = false;
        incoming = false;
        hungUp = false;
    }

    /**
     * Without a session id no heartbeat starts. Otherwise the old stream is disposed and a new one
     * begins: the first beat comes after 2000 ms and the next ones every 6000 ms (3*2*1000), each
     * delivered on the main thread.
     */
    public void start() {
        Logger2.debug(TAG, "start: ");
        if (isCallSessionIdEmpty()) {
            return;
        }
        disposeHeartbeat();

        heartbeatDisposable = Flowable.interval(2 * 1000, 3 * 2 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        sendHeartbeat();
                    }
                });
    }

    /**
     * Skips the request while no meeting model is set; a server reply goes to handleMeetingState
     * and a transport failure shows a poor-network notice.
     */
    private void sendHeartbeat() {
        Logger2.debug(TAG, "heart: " + Thread.currentThread().getName());
        if (meetingModel == null) {
            Logger2.debug(TAG, "heart return ");
            return;
        }
        MeetingApi.sendHeartbeat(callSessionId, meetingModel.getUserInfo().getUid(), 1, 0,
                new ToastResponseCallback<MeetingStateBean>(true) {
                    @Override
                    protected void onSuccess(MeetingStateBean meetingStateBean) {
                        handleStateSuccess(meetingStateBean);
                    }

                    // Runs the base callback's success handling before checking whether the
                    // meeting has ended.
                    protected void handleStateSuccess(MeetingStateBean meetingStateBean) {
                        super.onSuccess(meetingStateBean);
                        handleMeetingState(meetingStateBean);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        super.onFail(exception);
                        // ServerException failures are left to the base callback; every other
                        // NetworkException is reported through onPoorNetwork with the localized
                        // network-poor text.
                        if (!(exception instanceof ServerException)) {
                            onPoorNetwork(AppContext.getApplication().getResources().getString(R.string.meeting_toast_network_poor));
                        }
                    }
                });
    }

    /**
     * Ignores replies that arrive after the session id, the listener or the model has been
     * cleared, so a late reply cannot close a later call.
     */
    private void handleMeetingState(MeetingStateBean meetingStateBean) {
        if (isCallSessionIdEmpty()) {
            return;
        }
        if (callEventListener == null) {
            return;
        }
        if (meetingModel == null) {
            return;
        }
        // Once the meeting has ended the listener hears of it and release disposes the heartbeat,
        // so no more beats are sent.
        if (meetingStateBean.isEnd()) {
            callEventListener.onStreamClosed("");
            release();
        }
    }

    private void disposeHeartbeat() {
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
    }

    /**
     * True for both null and "", so either one counts as no active session.
     */
    public boolean isCallSessionIdEmpty() {
        return TextUtils.isEmpty(this.callSessionId);
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingId() {
        return this.meetingId;
    }

    private String callSessionId;

    /**
     * Keeps MeetingJoinManager's calling flag in step: a non-empty id sets it true, and null or ""
     * sets it false. release and resetStatus rely on this by passing "".
     */
    public void setCallSessionId(String callSessionId) {
        this.callSessionId = callSessionId;
        if (!TextUtils.isEmpty(callSessionId))
            MeetingJoinManager.getInstance().setOppoCalling(true);
        else
            MeetingJoinManager.getInstance().setOppoCalling(false);
        Logger2.debug("setOppoCalling#isOppoCalling:" + MeetingJoinManager.getInstance().isOppoCalling());
    }


    // 检查会议的状态
    public void checkMeetingStatus(FragmentActivity activity) {
        // Asks the server for the current call room. A room whose id matches meetingId is ignored,
        // so a repeat notification for the current call starts nothing new; a different room makes
        // VideoCallHelper2 load the creator's details and join it.
        MeetingApi.fetchCallRoomStatus(new ToastResponseCallback<CallRoomBrief>(true) {
            @Override
            protected void onSuccess(CallRoomBrief callRoomBrief) {
                handleRoomBrief(callRoomBrief);
            }

            protected void handleRoomBrief(CallRoomBrief roomBrief) {
                super.onSuccess(roomBrief);
                if (roomBrief != null) {
                    if (TextUtils.equals(meetingId, roomBrief.getId())) {
                        return;
                    }
                    VideoCallHelper2.getInstance().pullUserDetailForCall(activity, roomBrief.getCreatorUserId(), roomBrief.getId());
                } else {
                    // A null brief and a request failure are logged under the same analytics
                    // event.
                    AnalyticsTracker.trackWithArgs("chat", "Receive notification failure_click", "查询会议状态失败");
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                super.onFail(exception);
                AnalyticsTracker.trackWithArgs("chat", "Receive notification failure_click", "查询会议状态失败");
            }
        });
    }

    /**
     * Each relay below follows one pattern: the work is posted to the main thread and the listener
     * is checked only when it runs, so a listener cleared in between simply drops the event.
     */
    public void onOtherReject(String userId) {
        runOnMainThread(value -> {
            Logger2.debug("LiveCallEventHandler#onOtherReject 0 :" + (callEventListener == null));
            if (callEventListener != null) {
                callEventListener.rejectRoom(userId);
            }
        });
    }


    /**
     * Called from sendHeartbeat's failure path with the localized network-poor message as the
     * argument.
     */
    public void onPoorNetwork(String userId) {
        runOnMainThread(value -> {
            Logger2.debug("LiveCallEventHandler#onPoorNetWork 0 :" + (callEventListener == null));
            if (callEventListener != null) {
                callEventListener.onSpeakerChanged(userId);
            }
        });
    }

    public void onOtherJoin(UserInfo userInfo) {
        runOnMainThread(value -> {
            Logger2.debug("LiveCallEventHandler#onOtherJoin 0 :" + (callEventListener == null));
            if (callEventListener != null) {
                callEventListener.onUserAdded(userInfo);
            }
        });
    }

    public void onOtherDestroy(String roomId) {
        runOnMainThread(value -> {
            Logger2.debug("LiveCallEventHandler#onOtherDestroy 0 :" + (callEventListener == null));
            if (callEventListener != null) {
                Logger2.debug("LiveCallEventHandler#onOtherDestroy 1 :" + roomId);
                callEventListener.onStreamClosed(roomId);
            }
        });
    }

    /**
     * Reached from CallAudioController.onTimeout when the foreground activity is not a
     * MeetingRoomTag.
     */
    public void onCallTimeout() {
        runOnMainThread(value -> {
            Logger2.debug("LiveCallEventHandler#onCallBackTimeOut 0 :" + (callEventListener == null));
            if (callEventListener != null) {
                Logger2.debug("LiveCallEventHandler#onCallBackTimeOut 1 :");
                callEventListener.onCallConnected();
            }
        });
    }

    public void onError(String errorMsg) {
        runOnMainThread(value -> {
            Logger2.debug("LiveCallEventHandler#onError 0 :" + (callEventListener == null));
            if (callEventListener != null) {
                Logger2.debug("LiveCallEventHandler#onError 1 :" + errorMsg);
                callEventListener.onError(errorMsg);
            }
        });
    }

    public void onOtherJoinCmd(String cmd) {
        runOnMainThread(value -> {
            Logger2.debug("LiveCallEventHandler#onOtherJoinCmd 0 :" + (callEventListener == null));
            if (callEventListener != null) {
                callEventListener.joinRoom(cmd);
            }
        });
    }

    /**
     * Receives the device enum name that CallAudioController's audio manager reports.
     */
    public void onDeviceChange(String deviceName) {
        runOnMainThread(value -> {
            Logger2.debug("LiveCallEventHandler#onDeviceChange :" + (callEventListener == null));
            if (callEventListener != null) {
                callEventListener.onRoomNotice(deviceName);
            }
        });
    }

    public void onKickClient() {
        runOnMainThread(value -> {
            Logger2.debug("LiveCallEventHandler#onKickClient 0 :" + (callEventListener == null));
            if (callEventListener != null) {
                callEventListener.onCallEnded();
            }
        });
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public void setJoinPending(boolean joinPending) {
        this.joinPending = joinPending;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    /**
     * A new call is refused while one is joined or while the foreground activity is a
     * MeetingRoomTag.
     */
    public boolean canStartCall() {
        if (isCalling()) {
            Logger2.debug("VideoCallCheckHelp#requestRoomStatus isCalling:" + isCalling());
            return false;
        }
        if (AppContext.getCurrentActivity() != null && AppContext.getCurrentActivity() instanceof MeetingRoomTag) {
            return false;
        }
        return true;
    }


    /**
     * Both branches test only !isJoined, so the result is true whenever the call is not joined,
     * whatever its direction.
     */
    public boolean isWaitingState() {
        if (this.incoming && !this.isJoined) {
            return true;
        } else if (!this.incoming && !this.isJoined) {
            return true;
        }
        return false;
    }

    public boolean isCalling() {
        if (this.isJoined) {
            return true;
        }
        return false;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public MeetingCtoModel getMeetingModel() {
        return meetingModel;
    }

    public void setMeetingModel(MeetingCtoModel meetingModel) {
        this.meetingModel = meetingModel;
    }


    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public void setJoined(boolean joined) {
        // The log line prints the value from before the assignment.
        Logger2.debug("VideoCallCheckHelp#setJoined isJoined:" + isJoined);
        isJoined = joined;
    }

    public boolean isWaitingForJoin() {
        return waitingForJoin;
    }

    public void setWaitingForJoin(boolean waitingForJoin) {
        this.waitingForJoin = waitingForJoin;
    }

    public boolean isHungUp() {
        return hungUp;
    }

    public void setHungUp(boolean hungUp) {
        this.hungUp = hungUp;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Ends the session: the heartbeat and phone listener stop, the session id is cleared through
     * setCallSessionId so MeetingJoinManager's flag drops, and the overlay helper is released. The
     * join flags and the listener are left for resetStatus and clearCallEventListener.
     */
    public void release() {
        disposeHeartbeat();
        stopListenPhoneState();
        personDetail = null;
        setCallSessionId("");
        meetingModel = null;
        systemAlertHelper = null;
        meetingId = "";
        available = true;
    }

    /**
     * Clears only the join, direction and session state; the model, the heartbeat and the listener
     * are kept.
     */
    public void resetStatus() {
        setJoined(false);
        this.incoming = false;
        waitingForJoin = false;
        setCallSessionId("");
    }

    public void clearCallEventListener() {
        if (callEventListener != null) {
            this.callEventListener = null;
        }
    }

    /**
     * Creates the overlay helper if needed and requests the floating-window permission; once
     * granted, the floating ball is shown for the current meeting model and the listener is told
     * to finish.
     */
    public void prepareSuspended(Activity activity) {
        Logger2.debug(TAG, "readySuspended");
        if (systemAlertHelper == null) {
            systemAlertHelper = new SystemAlertHelper();
        }
        systemAlertHelper.requestPermission(activity, new AlertPermission.AlertCallback() {

            @Override
            public void onSuccess(boolean provided, boolean more) {
                super.onSuccess(provided, more);
                FloatBallHelper.getInstance().show(meetingModel);
                if (callEventListener != null) {
                    callEventListener.onFinish();
                }
            }
        });
    }

    /**
     * Acts only when the foreground activity is a MeetingRoomTag or the suspended flag is set, and
     * the flag is cleared either way. It returns false if the overlay permission is already
     * granted and true after starting a permission request.
     */
    public boolean trySuspend(Activity activity) {
        if ((AppContext.getCurrentActivity() != null
                && AppContext.getCurrentActivity() instanceof MeetingRoomTag)
                || this.suspended) {
            VideoCallHelper.getInstance().setSuspended(false);
            if (hasAlertPermission(activity)) {
                return false;
            } else {
                prepareSuspended(activity);
                return true;
            }
        }
        return false;
    }

    public boolean hasAlertPermission(Context context) {
        return SystemAlertHelper.isPermissionGranted(context);
    }


    private SystemAlertHelper systemAlertHelper;

    /**
     * The helper is recreated here if release cleared it, so a permission result that arrives
     * after release still reaches a helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (systemAlertHelper == null) {
            systemAlertHelper = new SystemAlertHelper();
        }
        systemAlertHelper.onActivityResult(requestCode);
    }

    private PhoneStateListener phoneStateListener;

    /**
     * Seeded from the call state when listenPhoneState registers: true for any state other than
     * CALL_STATE_IDLE.
     */
    boolean phoneInCall;
    int phoneCallState;

    /**
     * Registers at most one listener; the current call state is recorded before listening starts
     * so it reflects the moment of registration.
     */
    public void listenPhoneState() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (phoneStateListener == null) {
                phoneStateListener = new CallPhoneStateListener();
                int callState = telephonyManager.getCallState();
                phoneInCall = callState != TelephonyManager.CALL_STATE_IDLE;
                phoneCallState = callState;
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Unregisters with LISTEN_NONE and resets wasRinging so a later registration starts clean.
     */
    public void stopListenPhoneState() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListener = null;
                wasRinging = false;
            }
        }
    }

    /**
     * Inner class so it can read the outer singleton's session id, listener and wasRinging flag
     * directly.
     */
    public class CallPhoneStateListener extends PhoneStateListener {
        // TelephonyManager.CALL_STATE_RINGING：// 电话号码<-->铃声、未挂断、响铃中
        // TelephonyManager.CALL_STATE_IDLE；//电话状态：闲置、没有电话
        // TelephonyManager.CALL_STATE_OFFHOOK；//电话状态：接通、挂断

        /**
         * 状态改变时调用这个方法
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger2.debug("CallPhoneStateListener#onCallStateChanged#state:" + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 电话号码<-->铃声、未挂断、响铃中
                    // Remembers that a cellular call rang and silences the call ringing so the two
                    // do not overlap.
                    wasRinging = true;
                    CallSoundHelper.getInstance().stop();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //电话状态：接通、挂断
                    // Once a cellular call is answered the video call is abandoned: it is marked
                    // hung up, then reported as "end" if joined and as "cancel" otherwise, and the
                    // listener hears onCallStarted.
                    VideoCallHelper.getInstance().setHungUp(true);
                    if (VideoCallHelper.getInstance().isCalling()) {
                        VideoCallHelper2.getInstance().notifyRoomInvite(callSessionId, "end");
                    } else {
                        VideoCallHelper2.getInstance().notifyRoomInvite(callSessionId, "cancel");
                    }
                    if (callEventListener != null) {
                        callEventListener.onCallStarted();
                    }
                    break;
                default:
                    // When the phone returns from ringing while the video call is still
                    // unanswered, the call sound is started again; playCallSound checks isCalling
                    // a second time before playing.
                    if (isWaitingState()) {
                        if (wasRinging) {
                            CallAudioController.getInstance().playCallSound();
                        }
                    }
                    // Cleared on every other state so that only a ringing state followed directly
                    // by this branch restarts the sound.
                    wasRinging = false;
                    break;
            }
        }
    }

    /**
     * Same dispatch as CallAudioController.runOnMainThread: on the main thread the consumer runs
     * directly, and if it throws it is scheduled again through the main scheduler.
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
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }


}
