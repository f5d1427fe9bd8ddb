package com.galvonex.mediapicker.manage;

import java.io.Serializable;

/**
 * What the media chooser shows and allows, handed to it in the launching intent. showMode 0 shows
 * images only, 1 images and videos, 2 videos only.
 */
public class GalleryMConfig implements Serializable {
    public boolean enableCapture;
    public int showMode;
    public boolean hideTopBar;
    public boolean hideBottomBar;
    public int maxCount;
    public boolean singleType;
    public boolean fromJs;
    public boolean showOrigin;
    public boolean showEdit;
    public int minVideoDuration;
    public int maxVideoDuration = Integer.MAX_VALUE;

    @Override
    public String toString() {
        return "GalleryMConfig{showMode=" + showMode + ", maxCount=" + maxCount + ", singleType=" + singleType
                + ", enableCapture=" + enableCapture + ", fromJs=" + fromJs + ", showOrigin=" + showOrigin
                + ", showEdit=" + showEdit + ", minVideoDuration=" + minVideoDuration
                + ", maxVideoDuration=" + maxVideoDuration + '}';
    }
}
