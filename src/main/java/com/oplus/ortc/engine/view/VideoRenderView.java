/*
 * Renders incoming video frames through the base texture renderer and tracks the rotated size of
 * the latest frame. onFrame passes each frame to the superclass first. It then compares the
 * frame's rotated width and height with the stored pair, and on any change it stores the new
 * values and notifies the registered FrameResolutionListener. init and release share
 * mHasInitialized, so a second init is ignored until release has run, and a release without a
 * prior init does nothing.
 */
package com.oplus.ortc.engine.view;

import android.content.Context;
import android.util.AttributeSet;

import com.oplus.ortc.EglBase;
import com.oplus.ortc.Logging;
import com.oplus.ortc.RendererCommon;
import com.oplus.ortc.TextureViewRenderer;
import com.oplus.ortc.VideoFrame;

public class VideoRenderView extends TextureViewRenderer {

    public static final String TAG = "VideoRenderView";

    /**
     * Set before super.init and cleared only after super.release returns, so init and release must
     * alternate.
     */
    public boolean mHasInitialized = false;

    public FrameResolutionListener mFrameResolutionListener = null;

    /**
     * Starts at -1 so the first frame's dimensions always differ and trigger a notification.
     */
    public int mLastWidth = -1;

    public int mLastHeight = -1;

    public int getVideoFrameHeight() {
        return mLastHeight;
    }

    public int getVideoFrameWidth() {
        return mLastWidth;
    }

    /**
     * Formats as width, " x ", height, for example "1280 x 720"; before any frame it gives "-1 x
     * -1".
     */
    public String getVideoResolution() {
        return mLastWidth + " x " + mLastHeight;
    }

    public interface FrameResolutionListener {
        void onFrameResolutionChanged(int width, int height);
    }

    public VideoRenderView(Context context) {
        super(context);
    }

    public VideoRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void init(EglBase.Context eglContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        if (mHasInitialized) {
            Logging.w(TAG, "init abort, has already initialized");
            return;
        }
        mHasInitialized = true;
        super.init(eglContext, rendererEvents, configAttributes, drawer);
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        super.onFrame(videoFrame);

        // Only changes are reported: a stream of 640x480 frames notifies once, and a later switch
        // to 1280x720 notifies again with those values.
        if (videoFrame.getRotatedWidth() != mLastWidth || videoFrame.getRotatedHeight() != mLastHeight) {
            Logging.d(TAG, "onFrame:" + videoFrame.getRotatedWidth() + "x" + videoFrame.getRotatedHeight() + ", hashCode:" + this.hashCode());
            mLastWidth = videoFrame.getRotatedWidth();
            mLastHeight = videoFrame.getRotatedHeight();
            if (mFrameResolutionListener != null) {
                mFrameResolutionListener.onFrameResolutionChanged(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight());
            } else {
                Logging.e(TAG, "onFrame: mFrameResolutionListener is null when resolution changes");
            }
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        super.onFrameResolutionChanged(videoWidth, videoHeight, rotation);

        Logging.d(TAG, "onFrameResolutionChanged:" + videoWidth + "x" + videoHeight);
    }

    @Override
    public void release() {
        if (!mHasInitialized) {
            Logging.d(TAG, "release abort, not initialized");
            return;
        }
        Logging.d(TAG, "release hashCode:" + this.hashCode());
        super.release();
        // Cleared after release so the view can be initialized again.
        mHasInitialized = false;
    }

    public void setFrameResolutionListener(FrameResolutionListener frameResolutionListener) {
        mFrameResolutionListener = frameResolutionListener;
    }
}
