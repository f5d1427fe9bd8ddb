/*
 * Holds the file or folder that a group-file action menu was opened for, with the group id and the
 * viewer's admin flag. The dialog reads it back as its source to pick menu items and to run them.
 */
package com.galvonex.chatfile.ui.action;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.action.IActionResult;

public class GFArgs implements IActionResult {
    private boolean mIsGroupAdmin;
    private KdFileInfo mFileInfo;
    private String mGroupId;

    public GFArgs(boolean isGroupAdmin, KdFileInfo fileInfo, String groupId) {
        mIsGroupAdmin = isGroupAdmin;
        mFileInfo = fileInfo;
        mGroupId = groupId;
    }

    public KdFileInfo getFileInfo() {
        return mFileInfo;
    }

    /**
     * Returns 1 for a file, 2 for a folder and 0 when no file info is held. The dialog builds no
     * items for 0.
     */
    public int getOpType() {
        if (mFileInfo != null) {
            return mFileInfo.isFolder() ? 2 : 1;
        } else {
            return 0;
        }
    }

    public boolean isGroupAdmin() {
        return mIsGroupAdmin;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getTitle() {
        return mFileInfo != null ? mFileInfo.getFileName() : null;
    }
}
