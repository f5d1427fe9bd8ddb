/* Stand-in for Tencent iLive/TIM (the audio-video room engine and its messaging; a host with
 * native code, not served): one member in this process. Logging in, entering, leaving and the
 * device switches succeed and are remembered; messages are sent to nobody; no video is rendered. */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.FrameLayout;

import com.tencent.ilivesdk.core.ILiveLoginManager;

/** Where a member's video would be drawn; it stays empty here. */
public class ILiveRootView extends FrameLayout {
    private boolean autoOrientation = true;
    private boolean rotate;
    private boolean mediaOverlay;
    private String identifier;
    private int videoSrcType;
    private boolean frontCamera = true;
    private BaseVideoView.BaseRenderMode sameDirectionRenderMode = BaseVideoView.BaseRenderMode.SCALE_TO_FIT;
    private BaseVideoView.BaseRenderMode diffDirectionRenderMode = BaseVideoView.BaseRenderMode.SCALE_TO_FIT;
    private BaseVideoView videoView = new BaseVideoView(false);

    public ILiveRootView(Context context) {
        super(context);
    }

    public ILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the view to a member's video source. */
    public void render(String identifier, int srcType) {
        this.identifier = identifier;
        this.videoSrcType = srcType;
        String me = ILiveLoginManager.getInstance().getMyUserId();
        videoView = new BaseVideoView(identifier != null && identifier.equals(me));
    }

    public void closeVideo() {
        identifier = null;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return videoSrcType;
    }

    public boolean isRendering() {
        return identifier != null;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setSameDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
        sameDirectionRenderMode = mode;
    }

    public void setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
        diffDirectionRenderMode = mode;
    }

    /** Whether the picture turns with the device; remembered only, since none is drawn here. */
    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    /** Whether the picture follows the view's rotation; remembered only. */
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    /** Lays the picture out again for the current orientation; nothing is drawn here. */
    public void refreshOrientation() {
    }

    /** Gestures on the picture go to the listener. */
    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        final GestureDetector detector = new GestureDetector(getContext(), listener);
        setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    /** Whether the picture's surface sits over other surfaces; remembered only. */
    public void setZOrderMediaOverlay(boolean overlay) {
        this.mediaOverlay = overlay;
    }
}
