/* Stand-in for the ORTC media engine (a WebRTC-based meeting engine with native code, not served):
 * one member in this process. Joining connects at once with this user as the only member,
 * switches are remembered, messages and streams reach nobody, and nothing is captured or drawn. */
package com.oplus.ortc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A surface that frames are handed to; nothing is drawn. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }

    /** Shows the picture flipped left to right. */
    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }
}
