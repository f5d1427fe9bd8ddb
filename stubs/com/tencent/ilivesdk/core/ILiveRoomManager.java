/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.data.ILiveMessage;
import com.tencent.ilivesdk.tools.quality.ILiveQualityData;
import com.tencent.ilivesdk.view.ILiveRootView;

public class ILiveRoomManager {
    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();
    private static final int NOT_LOGGED_IN = 8002;
    private static final int NOT_IN_ROOM = 8003;

    private ILiveRoomConfig config;
    private ILiveRoomOption option;
    private int roomId = -1;
    private boolean micOn;
    private int activeCameraId = -1;
    private int curCameraId;
    private boolean screenOn;
    private float beauty;
    private float white;
    private boolean paused;
    private ILiveRootView[] rootViews = new ILiveRootView[0];

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public int init(ILiveRoomConfig config) {
        this.config = config;
        return 0;
    }

    public int createRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enterRoom(roomId, option, callBack);
    }

    public int joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enterRoom(roomId, option, callBack);
    }

    /**
     * Callbacks here run at once on the calling thread, before the method returns, whereas the SDK
     * answers only after the room server has replied; entering needs only a prior login here, with
     * no server check.
     */
    private int enterRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        if (!ILiveLoginManager.getInstance().isLogin()) {
            fail(callBack, NOT_LOGGED_IN, "not logged in");
            return NOT_LOGGED_IN;
        }
        this.roomId = roomId;
        this.option = option;
        micOn = option.isAutoMic();
        curCameraId = option.getCameraId();
        activeCameraId = option.isAutoCamera() ? curCameraId : -1;
        succeed(callBack);
        return 0;
    }

    public int quitRoom(ILiveCallBack callBack) {
        roomId = -1;
        option = null;
        micOn = false;
        activeCameraId = -1;
        screenOn = false;
        succeed(callBack);
        return 0;
    }

    public void onDestory() {
        quitRoom(null);
        rootViews = new ILiveRootView[0];
        config = null;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public boolean isEnterRoom() {
        return roomId != -1;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getIMGroupId() {
        return isEnterRoom() ? String.valueOf(roomId) : null;
    }

    public String getHostId() {
        return option == null ? null : option.getHostId();
    }

    public ILiveRoomOption getOption() {
        return option;
    }

    public int changeRole(String role, ILiveCallBack callBack) {
        if (option == null) {
            fail(callBack, NOT_IN_ROOM, "not in a room");
            return NOT_IN_ROOM;
        }
        option.controlRole(role);
        succeed(callBack);
        return 0;
    }

    public int enableMic(boolean enable) {
        micOn = enable;
        return 0;
    }

    public boolean isMicOn() {
        return micOn;
    }

    public int enableCamera(int cameraId, boolean enable) {
        curCameraId = cameraId;
        activeCameraId = enable ? cameraId : -1;
        return 0;
    }

    public int switchCamera(int cameraId) {
        curCameraId = cameraId;
        if (activeCameraId != -1) {
            activeCameraId = cameraId;
        }
        return 0;
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    public int getActiveCameraId() {
        return activeCameraId;
    }

    public int enableScreen(int type, boolean enable, ILiveCallBack callBack) {
        if (!isEnterRoom()) {
            fail(callBack, NOT_IN_ROOM, "not in a room");
            return NOT_IN_ROOM;
        }
        screenOn = enable;
        succeed(callBack);
        return 0;
    }

    public int disableScreen(ILiveCallBack callBack) {
        screenOn = false;
        succeed(callBack);
        return 0;
    }

    public int enableBeauty(float value) {
        beauty = value;
        return 0;
    }

    public int enableWhite(float value) {
        white = value;
        return 0;
    }

    public int initRootViewArr(ILiveRootView[] views) {
        rootViews = views == null ? new ILiveRootView[0] : views;
        return 0;
    }

    public ILiveRootView[] getRoomViewArr() {
        return rootViews;
    }

    /** Nothing is sent or received, so there is no loss to report. */
    public ILiveQualityData getQualityData() {
        return isEnterRoom() ? new ILiveQualityData(0, 0) : null;
    }

    public int sendGroupMessage(ILiveMessage message, ILiveCallBack callBack) {
        return send(message, callBack);
    }

    public int sendC2CMessage(String dstUser, ILiveMessage message, ILiveCallBack callBack) {
        return send(message, callBack);
    }

    private int send(ILiveMessage message, ILiveCallBack callBack) {
        if (!isEnterRoom()) {
            fail(callBack, NOT_IN_ROOM, "not in a room");
            return NOT_IN_ROOM;
        }
        message.setSender(ILiveLoginManager.getInstance().getMyUserId());
        succeed(callBack);
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static void succeed(ILiveCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    private static void fail(ILiveCallBack callBack, int code, String msg) {
        if (callBack != null) {
            callBack.onError("ILiveSDK", code, msg);
        }
    }
}
