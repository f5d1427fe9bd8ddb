/*
 * Wraps the live audio/video SDK behind MeetingAvController as one shared instance that is created
 * on first use. init sets up the SDK and registers one event listener. login sends a fixed
 * audio/video config JSON with the credentials. joinRoom3 or createRoom2 then enter a room whose
 * member-status events fill the memberViews set. Camera, mic and screen-share state are kept in
 * local flags so callers can read them without asking the SDK. Role changes do nothing unless the
 * user is logged in and inside a room, so the expected order is init, login, then join or create.
 */
package com.galvonex.meeting.av.helper.main;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomConfig;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.tools.quality.ILiveQualityData;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.av.callback.AvEmptyState;
import com.galvonex.meeting.av.callback.MeetingCallback;
import com.galvonex.meeting.av.callback.MemberStatusCallbackAdapter;
import com.galvonex.meeting.av.widget.VideoParams;

import java.util.HashSet;
import java.util.Set;

public class MeetingAvManager implements MeetingAvController {
    private static final String TAG = "g";
    /**
     * Created by the first getInstance call and never cleared afterwards.
     */
    private static MeetingAvController instance;

    private boolean initialized = false;
    private int sdkAppId;
    private String audioVideoConfig;

    /**
     * Holds the video streams currently shown in the room, compared by VideoParams equality.
     * MemberStatusHandler fills it, and it is emptied whenever a room is joined, created, quit or
     * destroyed.
     */
    private Set<VideoParams> memberViews = new HashSet<>();
    /**
     * This one listener goes to the SDK in registerListeners and to every room option, so all SDK
     * events pass through it; its MemberStatusHandler keeps memberViews current.
     */
    private RoomEventListener eventListener = new DefaultRoomEventListener(new MemberStatusHandler());

    private boolean roomJoined;
    /**
     * cameraOn and micOn are set as soon as a room call or toggle is issued, not when the SDK
     * confirms it; screenSharing changes only inside the screen-share success callbacks.
     */
    private boolean cameraOn;
    private boolean micOn;
    private boolean screenSharing;

    public static MeetingAvController getInstance() {
        if (instance == null) {
            instance = new MeetingAvManager();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // Passes the built-in app id, so after the first successful init, later calls with no id
        // are no-ops.
        int sdkAppId = 1400026808;
        init(context, sdkAppId);
    }

    @Override
    public void init(Context context, int sdkAppId) {

        // Re-initializing with the same app id is a no-op; zero counts as the built-in id it maps
        // to below. A different id tears down the login and re-inits the SDK.
        if (initialized && this.sdkAppId == (sdkAppId == 0 ? 1400026808 : sdkAppId)) {
            return;
        }
        if (sdkAppId == 0) {
            sdkAppId = 1400026808;
        }

        // The channel mode is set before initSdk, and any existing login is dropped first, so a
        // session made under an earlier app id is not kept across the re-init.
        ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
        ILiveLoginManager.getInstance().iLiveLogout();
        ILiveSDK.getInstance().initSdk(context, sdkAppId);

        // Listeners are registered again after every initSdk; registerListeners clears the old
        // handlers first, so they do not pile up.
        registerListeners();

        // These fields are set only after the SDK calls return, so if any of those calls throws,
        // initialized stays false and the next init tries again.
        this.sdkAppId = sdkAppId;
        this.initialized = true;
    }

    /**
     * The config is built on the first call and cached in audioVideoConfig; TextUtils.isEmpty
     * treats null as empty, so the first call always fills it. Every login sends it.
     */
    private String getAudioConfigJson() {
        if (TextUtils.isEmpty(audioVideoConfig)) {
            audioVideoConfig = "{\"audio\":{\"aec\":1,\"agc\":1,\"ans\":1,\"anti_dropout\":1,"
                    + "\"au_scheme\":1,\"channel\":1,\"codec_prof\":4129,\"frame\":20,\"kbps\":30,"
                    + "\"max_antishake_max\":1000,\"max_antishake_min\":400,\"min_antishake\":80,\"sample_rate\":16000,"
                    + "\"silence_detect\":1},"
                    + "\"is_default\":0,"
                    + "\"net\":{\"rc_anti_dropout\":1,\"rc_init_delay\":-1,\"rc_max_delay\":-1},"
                    + "\"role\":\"LiveGuest\","
                    + "\"type\":1,"
                    + "\"video\":{\"anti_dropout\":1,\"codec_prof\":-1,\"format\":-2,"
                    + "\"format_fix_height\":368,\"format_fix_width\":640,\"format_max_height\":-1,"
                    + "\"format_max_width\":-1,\"fps\":20,\"fqueue_time\":-1,\"live_adapt\":-1,"
                    + "\"maxkbps\":1000,\"maxqp\":-1,\"minkbps\":500,\"minqp\":-1,"
                    + "\"qclear\":-1,\"small_video_upload\":0}}";
        }
        return audioVideoConfig;
    }

    private void registerListeners() {
        // Clearing before adding leaves exactly one SDK event handler registered from this class.
        ILiveSDK.getInstance().clearEventHandler();
        ILiveSDK.getInstance().addEventHandler(eventListener.getEventHandler());
        ILiveRoomManager.getInstance().init(new ILiveRoomConfig<>().setRoomMsgListener(eventListener.getMessageListener()));
        TIMManager.getInstance().setConnectionListener(eventListener.getConnListener());
    }

    @Override
    public RoomEventListener getCallbacks() {
        return this.eventListener;
    }

    @Override
    public String getMyUserId2() {
        return ILiveLoginManager.getInstance().getMyUserId();
    }

    @Override
    public boolean isLogin() {
        return ILiveLoginManager.getInstance().isLogin();
    }

    @Override
    public boolean isSameUser(String user, String sig) {
        // True only when logged in and both the user id and the signature match the current
        // session. A caller can use it to tell whether a login with these credentials would repeat
        // the current one.
        return isLogin() && TextUtils.equals(ILiveLoginManager.getInstance().getMyUserId(), user) &&
                TextUtils.equals(ILiveLoginManager.getInstance().getLoginUserSig(), sig);
    }

    @Override
    public boolean isEnterRoom() {
        return ILiveRoomManager.getInstance().isEnterRoom();
    }

    @Override
    public int getRoomId() {
        // Returns -1 outside a room; the SDK room id is read only while entered.
        return isEnterRoom() ? ILiveRoomManager.getInstance().getRoomId() : -1;
    }

    @Override
    public void login(String user, String sig, final MeetingCallback callback) {
        ILiveLoginManager.getInstance().iLiveLogin(user, sig,
                getAudioConfigJson(),
                callback);
    }

    @Override
    public void logout(final MeetingCallback callback) {
        ILiveLoginManager.getInstance().iLiveLogout(callback);
    }

    @Override
    public void joinRoom3(int roomId, String hostId, String role, boolean autoEnableVideo, boolean autoRender, final MeetingCallback callback) {
        // Views from the previous room are dropped before this room's member events arrive.
        // autoEnableVideo drives both the camera and the mic, so both flags copy it. Camera 0 is
        // the id that isFrontCamera treats as front.
        clearMemberViews();
        this.micOn = autoEnableVideo;
        this.cameraOn = autoEnableVideo;
        this.roomJoined = true;
        this.screenSharing = false;
        ILiveRoomManager.getInstance().joinRoom(roomId,
                new ILiveRoomOption(hostId).groupType("ChatRoom")
                        .autoFocus(true)
                        .controlRole(role)
                        .autoCamera(autoEnableVideo)
                        .autoMic(autoEnableVideo)
                        .cameraId(0)
                        .autoRender(autoRender)
                        .setRoomMemberStatusLisenter(eventListener.getMemStatusListener())
                ,
                callback);
    }

    @Override
    public void createRoom2(int roomId, String hostRole, boolean mirrorEffect, boolean autoRender, final MeetingCallback callback) {
        // The room is hosted by the current user. mirrorEffect controls the camera and mic here,
        // just as autoEnableVideo does in joinRoom3, and autoCamera/autoMic read back the flags
        // set just above. The exception listener only logs, so the caller's callback hears nothing
        // about these exceptions.
        clearMemberViews();
        this.micOn = mirrorEffect;
        this.cameraOn = mirrorEffect;
        this.roomJoined = true;
        this.screenSharing = false;
        ILiveRoomManager.getInstance().createRoom(roomId,
                new ILiveRoomOption(ILiveLoginManager.getInstance().getMyUserId())
                        .groupType("ChatRoom")
                        .controlRole(hostRole)
                        .autoFocus(true)
                        .autoCamera(cameraOn)
                        .autoMic(micOn)
                        .cameraId(0)
                        .authBits(-1L)
                        .videoRecvMode(1)
                        .videoMode(1)
                        .autoRender(autoRender)
                        .setRoomMemberStatusLisenter(eventListener.getMemStatusListener())
                        .exceptionListener(new ILiveRoomOption.onExceptionListener() {
                            @Override
                            public void onException(int iExceptionId, int errCode, String errMsg) {
                                Logger2.debug(TAG, "onException: " + "exceptionId=" + iExceptionId + ";errCode="  + errCode + ";errMsg=" + errMsg);
                            }
                        })
                ,
                callback
        );
    }

    @Override
    public void enableBeauty2() {
        ILiveRoomManager.getInstance().enableBeauty(3.0F);
        ILiveRoomManager.getInstance().enableWhite(3.0F);
    }

    @Override
    public void leaveRoom() {
        // Passes an AvEmptyState, so the quit result reaches no caller.
        this.quitRoom2(new AvEmptyState());
    }

    @Override
    public void quitRoom2(final MeetingCallback callback) {
        clearMemberViews();
        // Only micOn is reset here; cameraOn keeps its last value until the next join, create or
        // enableCamera2 call.
        this.micOn = true;
        ILiveRoomManager.getInstance().quitRoom(callback);
    }

    @Override
    public void destroy() {
        clearMemberViews();
        ILiveRoomManager.getInstance().onDestory();
    }

    @Override
    public void initRootView(ILiveRootView videoRoot) {
        // Wraps the single view in a one-element array and uses the array form.
        initRootViews(new ILiveRootView[]{videoRoot});
    }

    @Override
    public void initRootViews(ILiveRootView[] videoRootViews) {
        ILiveRoomManager.getInstance().initRootViewArr(videoRootViews);
    }

    @Override
    public ILiveRootView[] getRoomViews() {
        return ILiveRoomManager.getInstance().getRoomViewArr();
    }

    @Override
    public void updateFrontCameraForViews() {
        // getRoomViews is called twice, and the null check applies to the first result. The local
        // user's view follows the real front-camera state, while every remote view is marked
        // front.
        if (getRoomViews() != null) {
            for (ILiveRootView rootView : getRoomViews()) {
                if (Me.get().isCurrentMe(rootView.getIdentifier())) {
                    rootView.setFrontCamera(isFrontCamera());
                } else {
                    rootView.setFrontCamera(true);
                }
            }
        }
    }

    @Override
    public void disableAllMemberVideo() {
        // Loops over a copy, so listener callbacks that add to or remove from memberViews during
        // notification do not break iteration of the HashSet.
        Set<VideoParams> tempMemberViews = new HashSet<>(this.memberViews);
        for (VideoParams member : tempMemberViews) {
            this.eventListener.notifyMemberStatusChanged(member, true);
        }
    }

    @Override
    public void requestMemberVideo(VideoParams member) {
        ILiveSDK.getInstance().getContextEngine().requestUserVideoData(member.getIdentifier(), member.getSrcType());
    }

    @Override
    public void updateVideoMirror(ILiveRootView rootView) {
        boolean isLocal = rootView.getVideoView().isLocal();
        // When no room option exists yet, mirroring counts as allowed.
        boolean showMirror = ILiveRoomManager.getInstance().getOption() == null || ILiveRoomManager.getInstance().getOption().isHostMirror();

        Logger2.debug(TAG, "updateVideoMirror: " + isLocal + "|" + showMirror + "|" + isFrontCamera());
        // The mirror is on only for a local view when host mirroring is allowed and the front
        // camera is active. For example, a local view with camera id 1 makes isFrontCamera false,
        // so the mirror is cleared. setMirror is called only when the state actually differs.
        if (!isLocal || !showMirror || !isFrontCamera()) {
            if (rootView.getVideoView().isMirror()) {
                rootView.getVideoView().setMirror(false);
            }
        } else {
            if (!rootView.getVideoView().isMirror()) {
                rootView.getVideoView().setMirror(true);
            }
        }

        if (rootView.getVideoView().isLocal()) {
            rootView.setFrontCamera(isFrontCamera());
        }
    }

    /**
     * The camera and mic are toggled even outside a room; only the role change inside changeRole2
     * is skipped there.
     */
    @Override
    public void upVideo() {
        enableCamera2(true);
        enableMic2(true);
        changeRole2("LiveGuest");
    }

    @Override
    public void downVideo() {
        enableCamera2(false);
        enableMic2(false);
        changeRole2("Guest");
    }

    @Override
    public void becomeMaster() {
        changeRole2("LiveMaster");
    }

    @Override
    public void becomeLiveGuest() {
        changeRole2("LiveGuest");
    }

    /**
     * Quietly returns when not logged in or not in a room. The role change reports to an empty
     * callback, so a failure reaches no caller.
     */
    private void changeRole2(String role) {
        if (!isLogin()) {
            return;
        }
        if (!isEnterRoom()) {
            return;
        }
        ILiveRoomManager.getInstance().changeRole(role, new AvEmptyState());
    }

    @Override
    public void enableMic2(boolean enable) {
        ILiveRoomManager.getInstance().enableMic(enable);
        this.micOn = enable;
    }

    @Override
    public void enableCamera2(boolean open) {
        // Falls back to camera 0 if asking the SDK for the current camera id throws.
        int cameraId = 0;

        try {
            cameraId = ILiveRoomManager.getInstance().getCurCameraId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ILiveRoomManager.getInstance().enableCamera(cameraId, open);
        this.cameraOn = open;
    }

    @Override
    public void enableScreenShare(boolean enable, final MeetingCallback callback) {
        if (enable) {
            // screenSharing changes only on success and before the caller's onComplete runs, so
            // the caller sees the new value in its callback; on failure the flag stays as it was.
            ILiveRoomManager.getInstance().enableScreen(MeetingConstants.ScreenShareType.RESOLUTION_HD, true, new ForwardingCallback(callback) {
                @Override
                public void onComplete() {
                    screenSharing = true;
                    super.onComplete();
                }
            });
        } else {
            ILiveRoomManager.getInstance().disableScreen(new ForwardingCallback(callback) {
                @Override
                public void onComplete() {
                    screenSharing = false;
                    super.onComplete();
                }
            });
        }

    }

    @Override
    public boolean isScreenSharing() {
        return screenSharing;
    }

    public boolean isFrontCamera() {
        // Requires cameraOn, so with the camera off this is false whatever the current id is.
        return cameraOn && ILiveRoomManager.getInstance().getCurCameraId() == 0;
    }

    @Override
    public boolean isMicOn() {
        return micOn;
    }

    @Override
    public void switchCamera() {
        // Switches between ids 0 and 1; any id other than 0 switches to 0.
        ILiveRoomManager.getInstance().switchCamera(ILiveRoomManager.getInstance().getCurCameraId() == 0 ? 1 : 0);
    }

    @Override
    public boolean hasVideo() {
        // True if the user's own view is listed for source type 1, 2 or 3, or if the SDK reports
        // an active camera id other than -1.
        return hasVideoOf(getMyUserId2()) || ILiveRoomManager.getInstance().getActiveCameraId() != -1;
    }

    public boolean hasVideoOf(String user) {
        return this.hasMemberView(user, 1) || this.hasMemberView(user, 2) || this.hasMemberView(user, 3);
    }

    @Override
    public boolean hasMemberView(String user, int srcType) {
        // Builds a probe value for the lookup, so the match depends on VideoParams equality for
        // this user and source type.
        VideoParams member = new VideoParams(user, srcType);

        return this.memberViews.contains(member);
    }

    @Override
    public boolean containsMember(VideoParams member) {
        return this.memberViews.contains(member);
    }

    @Override
    public boolean isNetworkGood() {
        if (!isEnterRoom()) {
            // Being outside a room, or having no quality data yet, counts as a good network.
            return true;
        }

        ILiveQualityData qualityData = ILiveRoomManager.getInstance().getQualityData();
        if (qualityData == null) {
            return true;
        }
        // Uses the send loss rate when the user's own video is shown and the receive loss rate
        // otherwise. For example, a loss value of 2500 exceeds the 2000 limit and returns false.
        long packageLoss = hasVideoOf(getMyUserId2()) ? qualityData.getSendLossRate() : qualityData.getRecvLossRate();

        return packageLoss <= 2000;
    }

    @Override
    public void pauseLive() {
        if (isEnterRoom()) {
            ILiveRoomManager.getInstance().onPause();
        }
    }

    @Override
    public void resumeLive() {
        if (isEnterRoom()) {
            ILiveRoomManager.getInstance().onResume();
        }
    }

    @Override
    public VideoParams findMember(String userId) {
        for (VideoParams videoParams : this.memberViews) {
            // With several matching entries, the one returned depends on HashSet order and is not
            // fixed.
            if (videoParams.matchesMainStream(userId)) {
                return videoParams;
            }
        }

        return null;
    }

    @Override
    public Set<VideoParams> getMemberViews() {
        // Returns the live set rather than a copy, so a caller's changes alter this manager's
        // state.
        return this.memberViews;
    }


    private void clearMemberViews() {
        this.memberViews.clear();
    }

    /**
     * Receives member enter and leave events from eventListener. It runs the adapter's behaviour
     * first and then updates memberViews; the set ignores a repeated add and a remove of an absent
     * entry.
     */
    private class MemberStatusHandler extends MemberStatusCallbackAdapter {

        @Override
        public void onChanged(VideoParams videoParams, boolean entered) {
            super.onChanged(videoParams, entered);

            if (entered) {
                MeetingAvManager.this.memberViews.add(videoParams);
            } else {
                MeetingAvManager.this.memberViews.remove(videoParams);
            }
        }
    }

    /**
     * Lets internal code react to onComplete before forwarding it, along with onFailure and
     * onFinally, to the caller's callback; a null callback just skips the forwarding.
     */
    private static class ForwardingCallback extends AvEmptyState {
        private MeetingCallback callback;

        private ForwardingCallback(MeetingCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (this.callback != null) {
                this.callback.onComplete();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            if (this.callback != null) {
                this.callback.onFailure(code, msg);
            }
        }

        @Override
        public void onFinally() {
            super.onFinally();
            if (this.callback != null) {
                this.callback.onFinally();
            }
        }
    }
}
