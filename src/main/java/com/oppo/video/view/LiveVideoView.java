package com.oppo.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oplus.ortc.engine.view.VideoRenderView;

/**
 * One video of a one-to-one call: a frame that holds the render view the call engine draws into.
 * initRender adds the render view; the engine initialises it in initVideoRender, and releaseRender
 * releases and removes it.
 */
public class LiveVideoView extends FrameLayout {

    private VideoRenderView videoRenderView;

    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initRender() {
        if (videoRenderView == null) {
            videoRenderView = new VideoRenderView(getContext());
            addView(videoRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public VideoRenderView getVideoRenderView() {
        return videoRenderView;
    }

    public void releaseRender() {
        if (videoRenderView != null) {
            videoRenderView.release();
            removeView(videoRenderView);
            videoRenderView = null;
        }
    }
}
