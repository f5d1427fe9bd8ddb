/*
 * Rotates an NV21 camera frame by remapping each luma pixel and then each interleaved chroma pair
 * through the same per-point rotation. For 90 and 270 the output frame's width and height are
 * swapped.
 */
package com.alnedex.livedetect.util;

public class FrameUtils {

    /**
     * Rotates an NV21 frame clockwise by 0, 90, 180 or 270 degrees; other angles return it as is.
     */
    public static byte[] rotate(byte[] data, int width, int height, int angle) {
        // Normalises negative and large angles first, so -90 becomes 270 and 450 becomes 90.
        angle = ((angle % 360) + 360) % 360;
        if (angle == 0 || angle % 90 != 0) {
            return data;
        }
        // The byte count is unchanged by rotation; only the row width changes, to outWidth.
        byte[] out = new byte[data.length];
        int frameSize = width * height;
        boolean swap = angle == 90 || angle == 270;
        int outWidth = swap ? height : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] p = rotatePoint(x, y, width, height, angle);
                out[p[1] * outWidth + p[0]] = data[y * width + x];
            }
        }
        // chroma: interleaved VU pairs at half resolution
        int cw = width / 2;
        // Chroma is one VU pair per 2x2 block, so it is rotated on a width/2 by height/2 grid
        // starting right after the luma plane.
        int ch = height / 2;
        int outCw = swap ? ch : cw;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int[] p = rotatePoint(x, y, cw, ch, angle);
                int src = frameSize + (y * cw + x) * 2;
                int dst = frameSize + (p[1] * outCw + p[0]) * 2;
                out[dst] = data[src];
                out[dst + 1] = data[src + 1];
            }
        }
        return out;
    }

    /**
     * Maps a point into the rotated grid, clockwise. At 90, (x,y) becomes (h-1-y, x): with w=4 and
     * h=2, (0,0) goes to (1,0), the top-right. The default branch serves 270.
     */
    private static int[] rotatePoint(int x, int y, int w, int h, int angle) {
        switch (angle) {
            case 90:
                return new int[]{h - 1 - y, x};
            case 180:
                return new int[]{w - 1 - x, h - 1 - y};
            default:
                return new int[]{y, w - 1 - x};
        }
    }
}
