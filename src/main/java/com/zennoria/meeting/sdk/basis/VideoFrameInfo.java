package com.zennoria.meeting.sdk.basis;

/** Size and rotation (0, 90, 180, 270) of the last video frame of one uid. */
public class VideoFrameInfo {
    private final int width;
    private final int height;
    private final int rotation;

    public VideoFrameInfo(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
