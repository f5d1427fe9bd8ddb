/*
 * Runs a one-to-one voice or video call screen for both the caller (isMaster, the call creator)
 * and the callee. onCreate reads the MeetingCtoModel from the intent, prepares the proximity
 * sensor and wake lock, and asks for microphone and camera permission. Once permission is granted,
 * it builds or reuses the VideoCallEngine, sets up the views, observes LiveData from
 * CallAudioController and registers itself as VideoCallHelper's call event listener. Call state
 * such as calling, hung-up, speaker and mic flags lives in the VideoCallHelper and
 * CallAudioController singletons and is shared with the float-window path. Most ways of ending a
 * call go through disconnect, which releases everything and then finishes after 300 ms.
 */
package com.oppo.video.ui;

import android.Manifest;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;

import com.video.call.R;
import com.galvonex.network.NetworkTypeHelper;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.ext.magicfilter.MagicFilterType;
import com.oplus.ortc.videocall.VideoCallEngine;
import com.oplus.ortc.videocall.VideoCallParameters;
import com.oppo.im.CommUtilsEnv;
import com.oppo.video.callfloat.FloatBallHelper;
import com.oppo.video.livecall.CallUiCallback;
import com.oppo.video.livecall.LiveCallListener;
import com.oppo.video.util.CallAudioController;
import com.oppo.video.util.VideoCallHelper2;
import com.oppo.video.util.FlowTipHelper;
import com.oppo.video.util.VideoCallHelper;
import com.oppo.video.util.VideoCallParamsFactory;
import com.oppo.video.view.CallFeedBackDialog;
import com.oppo.video.view.CallIconView;
import com.oppo.video.view.LiveVideoView;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.AppInstallUtils;
import com.galvonex.common.util.MainThread;
import com.galvonex.common.ui.widget.PressAlphaImageView;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.permission.PermissionCallback;
import com.galvonex.meeting.common.permission.PermissionHelper;
import com.galvonex.meeting.common.helper.MeetingToastHelper;
import com.galvonex.meeting.common.room.MeetingRoomTag;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DeviceUtil;
import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.request.MeetingCtoModel;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;

/**
 * 个人语音视频通话页面
 */
public class SingleChatActivity extends MelveNixFragmentActivity implements SensorEventListener, CallUiCallback, MeetingRoomTag {
    // 个人头像，名字，部门
    private TextView nameText, partText, timeText;
    private ImageView avatar, backgroundImage, phoneBackground;
    private LiveVideoView fullScreenView, smallScreenView;
    /**
     * Deserialized from the "org.oppo.ortc.CALL" extra in initData; later code dereferences it
     * without null checks, so the extra must be present.
     */
    private MeetingCtoModel meetingModel;
    private VideoCallEngine callEngine;
    /**
     * True when this user created the call. It decides whether enterRoom runs at once or only
     * after the callee accepts, and which toast texts and notices are used.
     */
    private boolean isMaster;
    private CallIconView mikeIcon, speakerIcon;
    private CallIconView acceptIcon, rejectIcon, handOffIcon;
    private Group callingGroup, normalGroup;
    private String roomId;
    /**
     * Built in initCallEngine before either branch, then reused by enterRoom for every room entry.
     */
    private AuthInfo authInfo;
    /**
     * Set only by the presence of the "org.oppo.ortc.USERS" extra; when true, onPause skips the
     * floating-window hand-off.
     */
    private boolean isFromNotify;
    private PressAlphaImageView suspendImage;
    /**
     * Screen-off proximity lock, acquired and released from onSensorChanged and force-released in
     * releaseSensorAndWakeLock.
     */
    private PowerManager.WakeLock proximityWakeLock;
    private MeetingToastHelper toastHelper;
    /**
     * Created lazily by getPermissionDialog and dropped in onDestroy.
     */
    private PermissionHelper permissionDialog;
    private PersonDetail personDetail;
    /**
     * Starts false. When true, initCallEngine applies the beauty filter and starts preview,
     * onResume restarts preview, and onRoomNotice returns before changing audio routing.
     */
    private boolean isBeautyEnabled = false;
    /**
     * Written from the connect-failed LiveData just before disconnect, so the delayed feedback
     * check can skip the dialog for failed calls.
     */
    private boolean isConnectFailed;
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before anything touches views, and initData must run before
        // requestCallPermissions, because getPermissionDialog formats its tip with meetingModel's
        // name.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_call_layout);
        // The full-screen bar is only applied on API 23 and up; initCallState adds the status bar
        // height to the suspend button under the same condition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DisplayHelper.setFullScreenBar(this);
            DisplayHelper.applyStatusBarColorAndMode(this,
                    android.R.color.transparent, false);
        }
        initView();
        initData();
        initSensorAndWakeLock();
        requestCallPermissions();
    }

    /**
     * Binds every view and hooks the action icons; nothing here depends on call state, so it is
     * safe to run before the model is read.
     */
    private void initView() {
        normalGroup = findViewById(R.id.meeting_fra_phone_group_normal);
        callingGroup = findViewById(R.id.meeting_fra_phone_group_calling);
        avatar = findViewById(R.id.meeting_fra_phone_avatar);
        backgroundImage = findViewById(R.id.meeting_fra_phone_bg);
        nameText = findViewById(R.id.meeting_fra_phone_name);
        partText = findViewById(R.id.meeting_fra_phone_part);
        timeText = findViewById(R.id.meeting_fra_phone_time);
        fullScreenView = findViewById(R.id.full_screen_view);
        smallScreenView = findViewById(R.id.small_screen_view);
        phoneBackground = findViewById(R.id.meeting_fra_phone_background);
        // Only a starting state; updateViewVisibility later shows or hides both render views by
        // meeting type.
        smallScreenView.setVisibility(View.VISIBLE);
        mikeIcon = findViewById(R.id.meeting_fra_phone_mike);
        handOffIcon = findViewById(R.id.meeting_fra_phone_hand_off);
        speakerIcon = findViewById(R.id.meeting_fra_phone_speaker);
        rejectIcon = findViewById(R.id.meeting_fra_phone_reject);
        acceptIcon = findViewById(R.id.meeting_fra_phone_accept);
        suspendImage = findViewById(R.id.meeting_fra_phone_sus);

        // Each click goes through ViewClickUtils with an interval argument: 500 for speaker,
        // accept, mic and suspend, 1000 for hang-up and reject, which both end in disconnect.
        ViewClickUtils.setOnClickWithInterval(speakerIcon.getmIcon(), SingleChatActivity::onSpeakerClick, 500L);
        ViewClickUtils.setOnClickWithInterval(acceptIcon.getmIcon(), this::onAcceptClick, 500L);
        ViewClickUtils.setOnClickWithInterval(mikeIcon.getmIcon(), SingleChatActivity::onMikeClick, 500L);
        ViewClickUtils.setOnClickWithInterval(handOffIcon.getmIcon(), this::onHandOffClick, 1000L);
        ViewClickUtils.setOnClickWithInterval(rejectIcon.getmIcon(), this::onRejectClick, 1000L);
        ViewClickUtils.setOnClickWithInterval(suspendImage, this::onSuspendClick, 500L);

        // Used by the engine callbacks for end-of-call toasts; finishCall sets it to null.
        toastHelper = new MeetingToastHelper(this, R.dimen.meeting_common_toast_margin_bottom_phone);
    }

    private static void onSpeakerClick() {
        CallAudioController.getInstance().toggleSpeaker();
    }

    /**
     * Accepting does not join directly; it first shows the FlowTipHelper dialog, and its onResume
     * callback performs the join.
     */
    private void onAcceptClick() {
        checkOverlayPermission();
    }

    private static void onMikeClick() {
        CallAudioController.getInstance().toggleMic();
    }

    /**
     * The hung-up flag is set first so that the toast chosen in onStreamClosed or rejectRoom reads
     * as self-initiated. The notice is "end" once the call is connected, otherwise "cancel".
     */
    private void onHandOffClick() {
        VideoCallHelper.getInstance().setHungUp(true);
        if(VideoCallHelper.getInstance().isCalling()){
            VideoCallHelper2.getInstance().notifyRoomInvite(roomId, "end");
        }else {
            VideoCallHelper2.getInstance().notifyRoomInvite(roomId, "cancel");
        }
        disconnect();
    }

    /**
     * The callee declining a ringing call cancels the room on the server rather than sending a
     * notice.
     */
    private void onRejectClick() {
        VideoCallHelper.getInstance().setHungUp(true);
        VideoCallHelper2.getInstance().cancelRoom(roomId);
        disconnect();
    }

    /**
     * Hands the call to VideoCallHelper's suspended mode, the same path onPause takes.
     */
    private void onSuspendClick() {
        VideoCallHelper.getInstance().prepareSuspended(this);
    }

    /**
     * Shows FlowTipHelper's dialog. Its onResume continues into the room, and its onStop aborts
     * exactly like the reject button.
     */
    private void checkOverlayPermission() {
        FlowTipHelper.getInstance().showFlowTipDialog(this, false, new FlowTipHelper.FlowTipListener() {
            @Override
            public void onResume() {
                // isAvailable is false while a headset is in use (see switchToHeadset), so the
                // speaker is only forced off when audio would otherwise go to it.
                if (VideoCallHelper.getInstance().isAvailable()) {
                    CallAudioController.getInstance().turnSpeakerOff();
                }
                timeText.setText(R.string.meeting_phone_sdk_joining);
                // joinRoom(String) checks this flag, so the callee joins only after accepting and
                // seeing its own join echoed back.
                VideoCallHelper.getInstance().setWaitingForJoin(true);
                // Stops the ringing timeout started in onPermissionGranted so it cannot end the
                // call while the join is in progress.
                CallAudioController.getInstance().cancelTimeout();
                enterRoom();
            }

            @Override
            public void onStop() {
                VideoCallHelper.getInstance().setHungUp(true);
                VideoCallHelper2.getInstance().cancelRoom(roomId);
                disconnect();
            }
        }, false);
    }

    private void requestCallPermissions() {
        // The outcome arrives through the callback set in getPermissionDialog: granted starts the
        // call, denied disconnects.
        getPermissionDialog().request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * getDefaultSensor returns null on devices without a proximity sensor. Registration happens in
     * onResume, not here.
     */
    private void initSensorAndWakeLock() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "SingleChatActivity");
    }

    /**
     * Runs from onDestroy. Setting sensorManager to null stops a later onResume from registering
     * again.
     */
    private void releaseSensorAndWakeLock() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if(proximityWakeLock !=null && proximityWakeLock.isHeld()){
            proximityWakeLock.release();
        }
        proximityWakeLock = null;
        sensorManager = null;
    }

    /**
     * The tip message is formatted on every call but only applied when the helper is first
     * created.
     */
    private PermissionHelper getPermissionDialog() {
        String msg = ResourceUtils.getStringFormatted(R.string.meeting_format_permission_tip_video, meetingModel.getMeetingName());
        if (permissionDialog == null) {
            permissionDialog = new PermissionHelper(this);
            permissionDialog.setCallback(new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    SingleChatActivity.this.onPermissionGranted();
                }

                @Override
                public void onPermissionsDenied() {
                    SingleChatActivity.this.disconnect();
                }
            });
            permissionDialog.setTipMessage(msg);
        }
        return permissionDialog;
    }

    /**
     * The engine is set up before the views because updateViewVisibility and initCallState rely on
     * the group state it may set. The activity is registered as the event listener before the
     * audio manager and timeout start. startTimeout receives isMaster, so caller and callee get
     * their own timeout behaviour.
     */
    private void onPermissionGranted() {
        initCallEngine();
        updateViewVisibility();
        initCallState();
        observeLiveData();
        VideoCallHelper.getInstance().setCallEventListener(this);
        CallAudioController.getInstance().startAudioManager(getApplicationContext());
        CallAudioController.getInstance().startTimeout(this, isMaster);
        FloatBallHelper.getInstance().dismiss();
    }


    /**
     * A missing CALL extra makes meetingModel null and throws at isCreator. roomId is copied once
     * here and used for every server notice.
     */
    private void initData() {
        meetingModel = (MeetingCtoModel) getIntent().getSerializableExtra("org.oppo.ortc.CALL");
        isFromNotify = getIntent().hasExtra("org.oppo.ortc.USERS");
        isMaster = meetingModel.isCreator();
        roomId = meetingModel.getRoomId();
        VideoCallHelper.getInstance().listenPhoneState();
    }

    /**
     * The new intent is not passed to setIntent, so getIntent keeps returning the original extras,
     * including WELCOME and USERS.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Without the "org.oppo.ortc.WELCOME" extra, a new engine is created and wired to both render
     * views. With it, the engine already held by CallAudioController is reused, and the timer text
     * and button groups are restored from VideoCallHelper's state.
     */
    private void initCallEngine() {
        long timeStamp = meetingModel.getTimeStamp();
        Logger2.debug("oppo_chat", "SingleChatActivity#timeStamp:" + timeStamp);
        String sign = meetingModel.getSign();
        // The timestamp and sign come from the model; the other AuthInfo fields are fixed strings.
        authInfo = new AuthInfo("tt", Long.toString(timeStamp), sign, "ortc", "ortc");

        UserInfo userInfo = new UserInfo();
        userInfo.mUserId = Me.get().userId;
        userInfo.mUserName = Me.get().userName;
        meetingModel.getMeetingType();
        VideoCallParameters callParameters = VideoCallParamsFactory.buildVideoCallParams(userInfo, isBeautyEnabled, "signal-server.example");
        callParameters.setAuthInfo(authInfo);

        if (!getIntent().hasExtra("org.oppo.ortc.WELCOME")) {
            LiveCallListener liveCallListener = new LiveCallListener(this);
            callEngine = VideoCallEngine.create(getApplicationContext(), callParameters, liveCallListener);
            // Each view's renderer is initialised before its render view is handed to the engine.
            fullScreenView.initRender();
            callEngine.initVideoRender(fullScreenView.getVideoRenderView());
            smallScreenView.initRender();
            callEngine.initVideoRender(smallScreenView.getVideoRenderView());
            callEngine.setLocalPreviewMirror(true);
            // 保存 CallEngine
            CallAudioController.getInstance().setupCallEngine(callEngine, this, meetingModel);
            if (isBeautyEnabled) {
                callEngine.setMagicFilterType(MagicFilterType.BEAUTY);
                callEngine.startPreview();
            }

            // The caller enters the room straight away; the callee waits until the flow tip
            // dialog's onResume calls enterRoom.
            if (isMaster) {
                enterRoom();
            }
        } else {
            callEngine = CallAudioController.getInstance().getCallEngine();
            CallAudioController.getInstance().setupCallEngine(callEngine, this, meetingModel);
            timeText.setText(VideoCallHelper.getInstance().getCallDuration());
            // In the reuse branch the call is already under way, so the suspend button hidden for
            // callees becomes visible again.
            if (suspendImage.getVisibility() == View.INVISIBLE) {
                suspendImage.setVisibility(View.VISIBLE);
            }
            // A caller or a connected call shows the in-call group with the speaker button; a
            // ringing callee gets the accept/reject group without it. If no condition matches, the
            // groups keep their layout state.
            if (isMaster) {
                normalGroup.setVisibility(View.VISIBLE);
                callingGroup.setVisibility(View.GONE);
                speakerIcon.setVisibility(View.VISIBLE);
            } else if (VideoCallHelper.getInstance().isWaitingState()) {
                normalGroup.setVisibility(View.GONE);
                callingGroup.setVisibility(View.VISIBLE);
                speakerIcon.setVisibility(View.GONE);
            } else if (VideoCallHelper.getInstance().isCalling()) {
                normalGroup.setVisibility(View.VISIBLE);
                callingGroup.setVisibility(View.GONE);
                speakerIcon.setVisibility(View.VISIBLE);
            }
            Logger2.debug("oppo_chat", "1111111111111:" + normalGroup.getVisibility() + ",222:" + callingGroup.getVisibility());
        }
    }

    /**
     * With a null engine nothing is entered, but the UI still switches to the in-call group.
     */
    private void enterRoom() {
        if (callEngine != null) {
            Logger2.debug("oppo_chat", "LiveCallListener#enterRoom1");
            callEngine.enterRoom(authInfo, meetingModel.getRoomId());
        }
        showNormalGroup();
    }

    private void observeLiveData() {
        // Each observer is bound to this activity's lifecycle. The getRoomId value is treated as
        // timer text, the getSpeakerOn value as a connected status, and the getMicOn value drives
        // the mic icon.
        CallAudioController.getInstance().getCallDataModel().getRoomId().observe(this, this::onTimeChanged);
        CallAudioController.getInstance().getCallDataModel().getSpeakerOn().observe(this, this::onConnectedStatusChanged);
        CallAudioController.getInstance().getCallDataModel().getMicOn().observe(this, this::updateMikeUi);
        // Any emission of getRecording ends the call, whatever its value.
        CallAudioController.getInstance().getCallDataModel().getRecording().observe(this, (Observer<Object>) o -> {
            disconnect();
        });
        // The getCameraOn value is cast to Boolean and drives the speaker icon.
        CallAudioController.getInstance().getCallDataModel().getCameraOn().observe(this, (Observer<Object>) o -> {
            updateSpeakerUi((Boolean) o);
        });

        CallAudioController.getInstance().getCallDataModel().getConnectFailedLiveData().observe(this, (Observer<Object>) o -> {
            // The flag is stored before disconnect so the delayed showFeedbackIfLong in disconnect
            // reads it.
            isConnectFailed = (Boolean) o;
            disconnect();
        });
    }

    /**
     * Writes each emitted string into timeText, which showFeedbackIfLong later parses as "mm:ss".
     * While isCalling is still false, it also marks the call joined and sends the device report.
     */
    private void onTimeChanged(String s) {
        Logger2.debug("oppo_chat", "SingleChatActivity#getTimeLiveData s:" + s);
        if (!VideoCallHelper.getInstance().isCalling()) {
            VideoCallHelper.getInstance().setJoined(true);
            reportDeviceInfo(roomId, Me.get().id, Me.get().userName);
        }
        timeText.setText(s);
        // Restores the suspend button that initCallState hides for callees.
        if (suspendImage.getVisibility() == View.INVISIBLE) {
            suspendImage.setVisibility(View.VISIBLE);
        }
    }

    private void onConnectedStatusChanged(Boolean aBoolean) {
        Logger2.debug("oppo_chat", "SingleChatActivity#getConnectedStatusLiveData aBoolean:" + aBoolean);
        // Only false ends the call; the caller then tells the server "no_answer". True does
        // nothing.
        if (!aBoolean) {
            if (isMaster) {
                VideoCallHelper2.getInstance().notifyRoomInvite(roomId, "no_answer");
            }
            disconnect();
        }
    }

    /**
     * Applies the speaker flag held in VideoCallHelper to CallAudioController; it does not flip
     * the flag.
     */
    public void toggleSpeaker() {
        if (VideoCallHelper.getInstance().isSpeakerOn()) {
            CallAudioController.getInstance().turnSpeakerOn();
        } else {
            CallAudioController.getInstance().turnSpeakerOff();
        }
    }

    /**
     * Marks the speaker unavailable, which makes updateSpeakerUi and onSensorChanged return early,
     * and shows a disabled headset icon in place of the speaker.
     */
    private void switchToHeadset() {
        VideoCallHelper.getInstance().setAvailable(false);
        speakerIcon.setEnableWithAlpha(false);
        speakerIcon.setImageResource(R.drawable.call_headset_on);
        speakerIcon.setBackground(getResources().getDrawable(R.drawable.call_action_round_on));
        speakerIcon.setDescribe(getResources().getString(R.string.meeting_function_headset));
    }

    /**
     * Callee path: enters the room locally, then calls the server. On success the ringing timeout
     * is cancelled and the call timer is restarted from zero. On failure the event is tracked and
     * the call ends.
     */
    private void joinRoom() {
        CallAudioController.getInstance().enterRoom(roomId);
        VideoCallHelper2.getInstance().joinRoom(roomId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                CallAudioController.getInstance().cancelTimeout();
                CallAudioController.getInstance().cancelCallTimer();
                CallAudioController.getInstance().startCallTimer();
                VideoCallHelper.getInstance().setCallSessionId(SingleChatActivity.this.roomId);
            }

            @Override
            protected void onFail(NetworkException e) {
                Logger2.error("oppo_chat", "SingleChatActivity#joinRoom error:" + e.getErrorMessage());
                AnalyticsTracker.trackWithArgs("chat", "Receive notification failure_click", "加入会议失败");
                SingleChatActivity.this.disconnect();
            }
        });
    }

    /**
     * Caller path when the peer joins: there is no server request, only the same local timer and
     * session steps that joinRoom runs on success.
     */
    private void joinRoomOnPeerJoin() {
        CallAudioController.getInstance().enterRoom(roomId);
        CallAudioController.getInstance().cancelTimeout();
        CallAudioController.getInstance().cancelCallTimer();
        CallAudioController.getInstance().startCallTimer();
        VideoCallHelper.getInstance().setCallSessionId(roomId);
    }

    private void initCallState() {
        // With no PersonDetail, the avatar, name and department keep their layout defaults.
        personDetail = VideoCallHelper.getInstance().getPersonDetail();
        if (personDetail != null) {
            ImageLoader.loadImageDeprecated(this, ImageLoader.appendSpecParam(personDetail.photoUrl, 180), avatar, R.drawable.common_img_people, false, "", 12, 20, 35);
            ImageLoader.loadImage(this, personDetail.photoUrl, backgroundImage, R.drawable.common_img_people);
            nameText.setText(personDetail.name);
            partText.setText(personDetail.department);
        }
        // The status text shows until the first timer value from onTimeChanged replaces it.
        if (isMaster) {
            timeText.setText(R.string.meeting_phone_waiting_join);
        } else {
            timeText.setText(R.string.meeting_phone_invite_call);
        }
        if (!isMaster) {
            suspendImage.setVisibility(View.INVISIBLE);
        }

        // Adds the status bar height to the suspend button's top margin to match the full-screen
        // bar set in onCreate on the same API levels. Each call adds it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = DisplayHelper.getStatusBarHeight(this);
            ViewGroup.LayoutParams layoutParams = suspendImage.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin += statusBarHeight;
                suspendImage.setLayoutParams(layoutParams);
            }
        }

        // On a fresh call the mic is enabled, and the speaker starts on only for a callee with no
        // headset; a caller or headset user starts with it off. With WELCOME, the saved speaker
        // and mic flags are pushed back to CallAudioController and the headset icon is restored.
        if (!getIntent().hasExtra("org.oppo.ortc.WELCOME")) {
            VideoCallHelper.getInstance().setMicEnabled(true);
            VideoCallHelper.getInstance().setJoinPending(false);
            if (!isMaster && VideoCallHelper.getInstance().isAvailable()) {
                VideoCallHelper.getInstance().setSpeakerOn(true);
            } else {
                VideoCallHelper.getInstance().setSpeakerOn(false);
            }
        } else {
            Logger2.debug("oppo_chat","isSpeakerOpen#:" + VideoCallHelper.getInstance().isSpeakerOn());
            if(VideoCallHelper.getInstance().isSpeakerOn()){
                CallAudioController.getInstance().turnSpeakerOn();
            }else {
                CallAudioController.getInstance().turnSpeakerOff();
            }
            if(VideoCallHelper.getInstance().isMicEnabled()){
                CallAudioController.getInstance().setMic(true);
            }else {
                CallAudioController.getInstance().setMic(false);
            }
            Logger2.debug("oppo_chat", "isEnableSensor#" + VideoCallHelper.getInstance().isAvailable());
            if (!VideoCallHelper.getInstance().isAvailable()) {
                switchToHeadset();
            }
        }
    }

    /**
     * true shows the mic-on icon with the plain round background; false shows the mic-off icon
     * with the highlighted background.
     */
    private void updateMikeUi(boolean bool) {
        if (bool) {
            mikeIcon.setImageResource(R.drawable.call_mike_on);
            mikeIcon.setBackground(getResources().getDrawable(R.drawable.call_action_round));
            mikeIcon.setDescribe(getResources().getString(R.string.meeting_function_mike_mute));
        } else {
            mikeIcon.setImageResource(R.drawable.call_mike_off);
            mikeIcon.setBackground(getResources().getDrawable(R.drawable.call_action_round_on));
            mikeIcon.setDescribe(getResources().getString(R.string.meeting_function_mike_mute_off));
        }
    }

    /**
     * Returns while a headset is in use, so the headset icon set by switchToHeadset is not
     * overwritten.
     */
    private void updateSpeakerUi(boolean bool) {
        if (!VideoCallHelper.getInstance().isAvailable()) {
            return;
        }
        if (bool) {
            speakerIcon.setImageResource(R.drawable.call_speaker_on);
            speakerIcon.setBackground(getResources().getDrawable(R.drawable.call_action_round_on));
            speakerIcon.setDescribe(getResources().getString(R.string.meeting_function_speaker_off));
        } else {
            speakerIcon.setImageResource(R.drawable.call_speaker_off);
            speakerIcon.setBackground(getResources().getDrawable(R.drawable.call_action_round));
            speakerIcon.setDescribe(getResources().getString(R.string.meeting_function_speaker_on));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Consumes every back key event, so hardware back presses do not close the call screen; other
     * keys pass through normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Video meetings show both render views and hide the avatar block; voice calls do the reverse.
     * With WELCOME the groups are left as initCallEngine set them.
     */
    private void updateViewVisibility() {
        if (meetingModel.isVideoMeeting()) {
            avatar.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            partText.setVisibility(View.GONE);
            phoneBackground.setVisibility(View.GONE);
            fullScreenView.setVisibility(View.VISIBLE);
            smallScreenView.setVisibility(View.VISIBLE);
        } else {
            avatar.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            partText.setVisibility(View.VISIBLE);
            phoneBackground.setVisibility(View.VISIBLE);
            fullScreenView.setVisibility(View.GONE);
            smallScreenView.setVisibility(View.GONE);
        }
        timeText.setVisibility(View.VISIBLE);
        if (!getIntent().hasExtra("org.oppo.ortc.WELCOME")) {
            if (isMaster) {
                normalGroup.setVisibility(View.VISIBLE);
                callingGroup.setVisibility(View.GONE);
            } else {
                normalGroup.setVisibility(View.GONE);
                callingGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNormalGroup(){
        normalGroup.setVisibility(View.VISIBLE);
        callingGroup.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseSensorAndWakeLock();
        permissionDialog = null;
    }


    /**
     * Release runs through CallAudioController's main-thread helper. Each view is set to null
     * afterwards, so a second call does nothing.
     */
    private void releaseVideoView() {
        if (CallAudioController.getInstance() != null) {
            CallAudioController.getInstance().runOnMainThread(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if (fullScreenView != null) {
                        fullScreenView.releaseRender();
                        fullScreenView = null;
                    }
                    if (smallScreenView != null) {
                        smallScreenView.releaseRender();
                        smallScreenView = null;
                    }
                }
            });
        }
    }

    /**
     * callEngine is set to null after destroy, so repeated disconnect calls skip destroying it
     * again.
     */
    private void releaseResource() {
        CallAudioController.getInstance().releaseResource();
        if (callEngine != null) {
            Logger2.debug("oppo_chat", "LiveCallListener#mCallEngine destroy1");
            callEngine.destroy();
            Logger2.debug("oppo_chat", "LiveCallListener#mCallEngine destroy2");
            callEngine = null;
        }
        releaseVideoView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is in front again, so any floating call ball from a suspension is removed.
        FloatBallHelper.getInstance().dismiss();
        if (callEngine != null && isBeautyEnabled) {
            callEngine.startPreview();
        }
        // sensorManager is null after onDestroy; otherwise the proximity listener is registered
        // here on each resume.
        if(sensorManager !=null){
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Also relies on meetingModel, because getPermissionDialog formats the tip text from it.
        getPermissionDialog().onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Suspended is set on every pause, before any of the early returns below.
        VideoCallHelper.getInstance().setSuspended(true);
        Logger2.debug("oppo_chat", "SingleChatActivity#onPause#isRing:" + VideoCallHelper.getInstance().isWaitingState() + ",isCall:" + VideoCallHelper.getInstance().isCalling() + ",notify:" + isFromNotify);
        // The float window is offered only when the screen was not opened from a notification, the
        // overlay permission exists, and the call is ringing or connected.
        if (isFromNotify) {
            Logger2.error("oppo_chat", "pause isFromNotify");
            return;
        }
        if (!VideoCallHelper.getInstance().hasAlertPermission(this)) {
            Logger2.error("oppo_chat", "no small window permission");
            return;
        }
        if (VideoCallHelper.getInstance().isWaitingState() || VideoCallHelper.getInstance().isCalling()) {
            VideoCallHelper.getInstance().prepareSuspended(this);
        }
    }

    /**
     * Resources are released at once. Feedback and finish wait 300 ms, and isConnectFailed is read
     * when the runnable runs, not when disconnect is called.
     */
    private void disconnect() {
        releaseResource();
        VideoCallHelper.getInstance().release();
        FloatBallHelper.getInstance().dismiss();
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFeedbackIfLong(isConnectFailed);
                finishCall();
            }
        }, 300L);
    }

    private void showFeedbackIfLong(boolean isConnectFailed) {
        try {
            // All colon-separated fields of the timer text are summed into seconds. "00:07" gives
            // 7, so the dialog is posted 1 s later if still calling and not failed; "00:03" gives
            // 3 and shows nothing. Status text such as the joining message fails parseInt, and the
            // catch skips the dialog.
            String[] callTimeStrArr = timeText.getText().toString().split(":");
            if (callTimeStrArr != null) {
                String last = callTimeStrArr[callTimeStrArr.length - 1];
                Logger2.debug("oppo_chat", "showDialogByActivity#last:" + last);
                int totalSeconds = 0;
                for (String part : callTimeStrArr) {
                    totalSeconds = totalSeconds * 60 + Integer.parseInt(part);
                }
                // The dialog needs at least 5 summed seconds, a call still marked calling, and no
                // recorded connect failure; all three are checked after the 300 ms delay.
                if (totalSeconds >= 5 && VideoCallHelper.getInstance().isCalling() && !isConnectFailed) {
                    MainThread.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CallFeedBackDialog.newInstance(roomId).showDialog();
                        }
                    }, 1000L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets shared status and clears the event listener so the singleton stops calling back into
     * this activity before it finishes.
     */
    private void finishCall() {
        Logger2.debug("oppo_chat","disposeFinish");
        toastHelper = null;
        VideoCallHelper.getInstance().resetStatus();
        VideoCallHelper.getInstance().clearCallEventListener();
        finish();
    }

    /**
     * The toast depends on whether s is empty, the role, isCalling and isHungUp. For example, a
     * caller whose ringing call closes with a non-empty s and hung-up false sees the "refused"
     * text; with an empty s a callee sees "end" if connected, otherwise "cancel". Every branch
     * then disconnects.
     */
    @Override
    public void onStreamClosed(String s) {
        Logger2.debug("oppo_chat","onCallDestroy#from:" + s + ",isMaster:" + isMaster + ",isCalling:" + VideoCallHelper.getInstance().isCalling() + ",isisSelfClose:" + VideoCallHelper.getInstance().isHungUp());
        if (!TextUtils.isEmpty(s)) {
            if (isMaster) {
                if (VideoCallHelper.getInstance().isCalling()) {
                    if (VideoCallHelper.getInstance().isHungUp()) {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
                    } else {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end_by_other));
                    }
                } else {
                    if (VideoCallHelper.getInstance().isHungUp()) {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_cancel));
                    } else {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_refused));
                    }
                }
            } else {
                if (VideoCallHelper.getInstance().isCalling()) {
                    if (VideoCallHelper.getInstance().isHungUp()) {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
                    } else {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end_by_other));
                    }
                } else {
                    if (VideoCallHelper.getInstance().isHungUp()) {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
                    } else {
                        toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end_by_other));
                    }
                }
            }
        } else {
            if (isMaster) {
                if (VideoCallHelper.getInstance().isCalling()) {
                    toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end_by_other));
                } else {
                    toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_refused));
                }
            } else {
                if (VideoCallHelper.getInstance().isCalling()) {
                    toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
                } else {
                    toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_cancel));
                }
            }
        }
        disconnect();
    }

    /**
     * A caller sees "cancel" after its own hang-up and "refused" otherwise; a callee always sees
     * "end". The call is then torn down.
     */
    @Override
    public void rejectRoom(String s) {
        Logger2.debug("oppo_chat","LiveCallEventHandler#onOtherReject:" + s + "，isMaster：" + isMaster  + "，isSelfClose:" + VideoCallHelper.getInstance().isHungUp()+ ",isCalling:" + VideoCallHelper.getInstance().isCalling());
        if (isMaster) {
            if (VideoCallHelper.getInstance().isHungUp()) {
                toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_cancel));
            } else {
                toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_refused));
            }
        } else {
            toastHelper.showToast(getResources().getString(R.string.meeting_phone_toast_hand_off_end));
        }
        disconnect();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onSpeakerChanged(String msg) {
        toastHelper.showToast(msg);
    }

    /**
     * The caller sends a "no_answer" notice before teardown, the same as onConnectedStatusChanged
     * with false.
     */
    @Override
    public void onCallConnected() {
        if (isMaster) {
            VideoCallHelper2.getInstance().notifyRoomInvite(roomId, "no_answer");
        }
        disconnect();
    }

    @Override
    public void onError(String code) {
        // Only this exact code ends the call; any other code is ignored here.
        if ("69001".equals(code)) {
            disconnect();
        }
    }

    @Override
    public void onUserAdded(UserInfo userInfo) {
        Logger2.debug("oppo_chat", "getCallingJoinData#onChanged");
        if (isMaster) {
            if (userInfo.mUserId.equals(Me.get().userId)) {
                VideoCallHelper2.getInstance().establishRoom(roomId);
                VideoCallHelper.getInstance().setIncoming(true);
            }
        } else {
            if (userInfo.mUserId.equals(Me.get().userId)) {
                joinRoom();
            }
        }
    }

    @Override
    public void joinRoom(String from) {
        Logger2.debug("oppo_chat", "SingleChatActivity#onOtherJoinCmd");
        if (VideoCallHelper.getInstance().isCalling()) {
            return;
        }
        if (isMaster) {
            if (!from.equals(Me.get().userId)) {
                joinRoomOnPeerJoin();
            }
        } else {
            if (from.equals(Me.get().userId) && VideoCallHelper.getInstance().isWaitingForJoin()) {
                Logger2.debug("oppo_chat", "getCallingJoinData#onChanged#onOtherUserJoin");
                joinRoom();
            }
        }
    }

    @Override
    public void onCallStarted() {
        disconnect();
    }

    @Override
    public void onRoomNotice(String eventName) {
        switch (eventName) {
            case "WIRED_HEADSET":
            case "BLUETOOTH":
                if (isBeautyEnabled) return;
                switchToHeadset();
                break;
            default:
                if (isBeautyEnabled) return;
                VideoCallHelper.getInstance().setAvailable(true);
                if (VideoCallHelper.getInstance().isCalling()) {
                    updateSpeakerUi(false);
                }
                toggleSpeaker();
                break;
        }
        CallAudioController.getInstance().playCallSound();
    }

    @Override
    public void onCallEnded() {
        VideoCallHelper.getInstance().setHungUp(true);
        if(VideoCallHelper.getInstance().isCalling()){
            VideoCallHelper2.getInstance().notifyRoomInvite(roomId, "end");
        }else {
            VideoCallHelper2.getInstance().notifyRoomInvite(roomId, "cancel");
        }
        disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to VideoCallHelper, for example for the overlay permission
        // request.
        VideoCallHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!VideoCallHelper.getInstance().isAvailable()) {
            return;
        }
        float distance = event.values[0];
        if (proximitySensor != null && distance >= proximitySensor.getMaximumRange()) {
            CallAudioController.getInstance().restoreSpeaker();
            if (proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
            }
        } else {
            CallAudioController.getInstance().turnOffSpeakerIfOn();
            if(!proximityWakeLock.isHeld()){
                proximityWakeLock.acquire();
            }
        }

    }


    /**
     * Sends a devInfo stat report only when an engine exists. uid comes from the caller's
     * argument, peerId from Me.userId, and displayName from the invited argument. Any exception
     * from building the JSON is printed and the report is skipped.
     */
    private void reportDeviceInfo(String roomId,String uid, String invited) {
        try {
            if (callEngine != null) {
                JSONObject info = new JSONObject();
                info.put("devType", DeviceUtil.getDeviceName());
                info.put("netType", NetworkTypeHelper.getNetworkType(this));
                info.put("osVersion", Build.VERSION.RELEASE);
                info.put("sdkVersion", String.valueOf(callEngine.getSdkVersionCode()));
                info.put("roomId", roomId);
                info.put("peerId",Me.get().userId);
                info.put("displayName", invited);
                info.put("platformType", "TT");
                info.put("osType", "Android");
                info.put("appVersion", String.valueOf(AppInstallUtils.getVersionCode()));
                info.put("devID", CommUtilsEnv.getDevId());
                info.put("uid", uid);
                Logger2.debug("oppo_chat", "sendAndReportInfo:" + info.toString());
                callEngine.sendAppStatReport("devInfo", info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
