/*
 * Frame that lazily creates a single full-size SurfaceView from MeetingController and can tear it
 * down again. getSurfaceView and ensureSurfaceView build the view on the first call, add it as a
 * child and return the cached instance after that. close hides the view, removes all children and
 * forgets it, so the next call builds a fresh one.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.zennoria.meeting.app.control.MeetingController;

public class VideoViewContainer extends FrameLayout {
    private SurfaceView surfaceView;

    public VideoViewContainer(Context context) {
        super(context);
        init(context);
    }

    public VideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    public SurfaceView getSurfaceView() {
        // Requests media-overlay z-order, but that takes effect only if no surface view exists
        // yet.
        return ensureSurfaceView(true);
    }

    public SurfaceView ensureSurfaceView(boolean onTop){
        if (surfaceView == null) {
            surfaceView = MeetingController.getInstance().createView(getContext());
            // onTop applies only when the view is created; later calls return the existing view
            // with its original z-order.
            surfaceView.setZOrderMediaOverlay(onTop);
            // -1 is MATCH_PARENT, so the surface fills the container in both directions.
            LayoutParams params = new LayoutParams(-1, -1);
            addView(surfaceView, params);
        }
        return surfaceView;
    }

    public void close() {
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
            surfaceView.setZOrderOnTop(false);
            // Removes every child of the container, not just the surface view.
            removeAllViews();
            surfaceView = null;
        }
    }

}
