/*
 * A MediaConfig handed to an engine's setMediaConfig; the constructor fixes the large and small
 * sizes, and orientation is the one field that can change later.
 */
package com.zennoria.meeting.sdk.basis;

/** Sizes of the large and small video and the screen orientation (1 portrait, 2 landscape). */
public class VideoScreenConfig extends MediaConfig {
    private final int largeWidth;
    private final int largeHeight;
    private final int smallWidth;
    private final int smallHeight;
    /**
     * The constructor does not set it, so it reads 0, neither portrait nor landscape, until
     * setOrientation is called.
     */
    private int orientation;

    public VideoScreenConfig(int largeWidth, int largeHeight, int smallWidth, int smallHeight) {
        this.largeWidth = largeWidth;
        this.largeHeight = largeHeight;
        this.smallWidth = smallWidth;
        this.smallHeight = smallHeight;
    }

    public int getLargeWidth() {
        return largeWidth;
    }

    public int getLargeHeight() {
        return largeHeight;
    }

    public int getSmallWidth() {
        return smallWidth;
    }

    public int getSmallHeight() {
        return smallHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
