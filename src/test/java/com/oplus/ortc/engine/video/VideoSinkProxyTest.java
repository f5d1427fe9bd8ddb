/*
 * Checks VideoSinkProxy. A frame sent with no targets is not counted, and adding or removing the
 * same sink twice returns false the second time. A frame reaches the added sink once and updates
 * the frame count and width. A renderer added after mirroring is turned on gets a horizontal scale
 * of -1. The frame helper wraps a buffer that reports only the given width and height.
 */
package com.oplus.ortc.engine.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oplus.ortc.TextureViewRenderer;
import com.oplus.ortc.VideoFrame;
import com.oplus.ortc.VideoSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSinkProxyTest {

    private static VideoFrame frame(final int width, final int height) {
        return new VideoFrame(new VideoFrame.Buffer() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }
        }, 0);
    }

    @Test
    public void framesReachEveryTargetAndLaterRenderersTakeTheMirror() {
        final List<VideoFrame> received = new ArrayList<>();
        VideoSink sink = new VideoSink() {
            @Override
            public void onFrame(VideoFrame videoFrame) {
                received.add(videoFrame);
            }
        };
        VideoSinkProxy proxy = new VideoSinkProxy();
        // Sent before any target exists, and the count stays 0, so a frame with no target is not
        // counted.
        proxy.onFrame(frame(1, 1));
        assertEquals(0, proxy.getFramesCount());

        assertTrue(proxy.addTarget(sink));
        assertFalse(proxy.addTarget(sink));
        proxy.setMirror(true);
        TextureViewRenderer renderer = new TextureViewRenderer(RuntimeEnvironment.getApplication());
        proxy.addTarget(renderer);
        proxy.onFrame(frame(640, 360));

        // The sink receives one frame even though addTarget was called with it twice, because the
        // second add was refused.
        assertEquals(1, received.size());
        assertEquals(1, proxy.getFramesCount());
        assertEquals(640, proxy.getVideoWidth());
        // A scale of -1 on x flips the renderer left to right, which is how mirroring shows.
        assertEquals(-1f, renderer.getScaleX(), 0f);
        assertTrue(proxy.removeTarget(sink));
        assertFalse(proxy.removeTarget(sink));
    }
}
