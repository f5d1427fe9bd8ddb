/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.view;

/** One member's video picture; none arrives here, so its size stays 0. */
public class BaseVideoView {
    public enum BaseRenderMode {
        SCALE_TO_FIT,
        BLACK_TO_FILL
    }

    private final boolean local;
    private boolean mirror;
    private BaseRenderMode renderMode = BaseRenderMode.SCALE_TO_FIT;
    private int rotation;

    public BaseVideoView(boolean local) {
        this.local = local;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setRenderMode(BaseRenderMode mode) {
        renderMode = mode;
    }

    /** Angle the picture is turned by, in degrees; remembered only. */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getImageWidth() {
        return 0;
    }

    public int getImageHeight() {
        return 0;
    }

    public int getImageAngle() {
        return 0;
    }

    /** No picture arrives in this stand-in. */
    public boolean hasVideo() {
        return false;
    }
}
