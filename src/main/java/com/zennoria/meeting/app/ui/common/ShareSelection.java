/*
 * Records what the user picked to share: a file model or a screen model, plus an orientation flag
 * and an index. Each constructor sets at most one of the two models. The no-arg form leaves both
 * null, which makes isEmpty true, and defaults to portrait.
 */
package com.zennoria.meeting.app.ui.common;

import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel;

/**
 * 分享选择的结果
 */
public final class ShareSelection {

    private int index;
    private boolean portrait;
    private ShareScreenModel screenModel;
    private ShareFileCtoModel fileModel;

    public boolean isPortrait() {
        return portrait;
    }

    public boolean isEmpty(){
        return fileModel == null && screenModel == null;
    }

    public boolean isFile() {
        return fileModel != null;
    }

    public boolean isScreen() {
        return screenModel != null;
    }

    public ShareSelection() {
        // Sets portrait explicitly, since the boolean field would otherwise start false.
        this.portrait = true;
    }

    public ShareSelection(boolean portrait, ShareFileCtoModel fileModel) {
        this.portrait = portrait;
        this.fileModel = fileModel;
    }

    public ShareSelection(boolean portrait, ShareScreenModel screenModel) {
        this.portrait = portrait;
        this.screenModel = screenModel;
    }

    public ShareSelection setIndex(int index) {
        this.index = index;
        return this;
    }

    public ShareScreenModel getScreenModel() {
        return screenModel;
    }

    public int getIndex() {
        return index;
    }

    public ShareFileCtoModel getFileModel() {
        return fileModel;
    }

    /**
     * Builds a new selection with the orientation inverted and the same model references, leaving
     * this one unchanged. The index is not copied, so it stays 0 in the result.
     */
    public ShareSelection flipOrientation(){
        ShareSelection selection = new ShareSelection();
        selection.portrait = !portrait;
        selection.fileModel = fileModel;
        selection.screenModel = screenModel;
        return selection;
    }

}
