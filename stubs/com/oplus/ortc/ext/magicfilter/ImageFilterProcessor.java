/* Stand-in for the ORTC media engine (a WebRTC-based meeting engine with native code, not served):
 * one member in this process. Joining connects at once with this user as the only member,
 * switches are remembered, messages and streams reach nobody, and nothing is captured or drawn. */
package com.oplus.ortc.ext.magicfilter;

import android.content.Context;

import com.oplus.ortc.EglBase14;
import com.oplus.ortc.VideoFrame;
import com.oplus.ortc.VideoProcessor;
import com.oplus.ortc.VideoSink;

/** Applies a beauty filter to camera frames; frames pass through unchanged here. */
public class ImageFilterProcessor implements VideoProcessor {
    private MagicFilterType filterType;
    private VideoSink sink;

    private ImageFilterProcessor(MagicFilterType filterType) {
        this.filterType = filterType;
    }

    public static ImageFilterProcessor create(String name, Context context, int width, int height,
                                              EglBase14.Context eglContext, MagicFilterType filterType) {
        return new ImageFilterProcessor(filterType);
    }

    public void setFilterType(MagicFilterType filterType) {
        this.filterType = filterType;
    }

    public MagicFilterType getFilterType() {
        return filterType;
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
        if (sink != null) {
            sink.onFrame(frame);
        }
    }

    @Override
    public void setSink(VideoSink sink) {
        this.sink = sink;
    }

    public void dispose() {
        sink = null;
    }
}
