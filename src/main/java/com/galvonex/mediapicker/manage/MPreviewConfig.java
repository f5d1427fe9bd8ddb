package com.galvonex.mediapicker.manage;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.io.Serializable;
import java.util.List;

/**
 * What the media preview shows and allows, handed to it in the launching intent: the files to
 * page through, where to open, and the picker's limits. showType follows the chooser's showMode.
 */
public class MPreviewConfig implements Serializable {
    public boolean hideTopBar;
    public boolean hideBottomBar;
    public boolean fromJs;
    public int maxVideoDuration = Integer.MAX_VALUE;
    public int minVideoDuration;
    public int anchorPosition;
    public int showType;
    public boolean showEdit;
    public boolean showOriginal;
    public boolean enableGesture;
    public int maxCount;
    public boolean showCountOnSendBtn;
    public List<BMediaFile> displayFileList;
    public int pageFrom;
    public boolean singleType;
    public boolean launchedByCapture;

    @Override
    public String toString() {
        return "MPreviewConfig{showType=" + showType + ", anchorPosition=" + anchorPosition + ", maxCount=" + maxCount
                + ", pageFrom=" + pageFrom + ", singleType=" + singleType + ", files="
                + (displayFileList == null ? 0 : displayFileList.size()) + '}';
    }
}
