/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

/**
 * Of these settings, this stub reads only the host, role, camera, auto camera, auto mic and member
 * listener; the SDK also applies the others, such as focus, rendering, auth bits and video modes,
 * and calls the exception listener on failures, which never happens here.
 */
public class ILiveRoomOption {
    private final String hostId;
    private String groupType;
    private String controlRole;
    private boolean autoCamera;
    private boolean autoMic;
    private boolean autoFocus;
    private boolean autoRender;
    private boolean hostMirror = true;
    private int cameraId;
    private long authBits;
    private int videoRecvMode;
    private int videoMode;
    private ILiveMemStatusLisenter memStatusListener;
    private onExceptionListener exceptionListener;

    public interface onExceptionListener {
        void onException(int exceptionId, int errCode, String errMsg);
    }

    public ILiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public String getHostId() {
        return hostId;
    }

    public ILiveRoomOption groupType(String groupType) {
        this.groupType = groupType;
        return this;
    }

    public ILiveRoomOption controlRole(String controlRole) {
        this.controlRole = controlRole;
        return this;
    }

    public String getControlRole() {
        return controlRole;
    }

    public ILiveRoomOption autoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return this;
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public ILiveRoomOption autoMic(boolean autoMic) {
        this.autoMic = autoMic;
        return this;
    }

    public boolean isAutoMic() {
        return autoMic;
    }

    public ILiveRoomOption autoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    public ILiveRoomOption autoRender(boolean autoRender) {
        this.autoRender = autoRender;
        return this;
    }

    public ILiveRoomOption cameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public int getCameraId() {
        return cameraId;
    }

    public ILiveRoomOption authBits(long authBits) {
        this.authBits = authBits;
        return this;
    }

    public ILiveRoomOption videoRecvMode(int mode) {
        this.videoRecvMode = mode;
        return this;
    }

    public ILiveRoomOption videoMode(int mode) {
        this.videoMode = mode;
        return this;
    }

    public boolean isHostMirror() {
        return hostMirror;
    }

    public ILiveRoomOption setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        this.memStatusListener = listener;
        return this;
    }

    public ILiveMemStatusLisenter getMemberStatusListener() {
        return memStatusListener;
    }

    public ILiveRoomOption exceptionListener(onExceptionListener listener) {
        this.exceptionListener = listener;
        return this;
    }
}
