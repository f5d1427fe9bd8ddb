package com.melvenix.android.ui.model;

import com.melvenix.android.domain.KdFileInfo;

/**
 * A row of a chat's or a group directory's file list: a file row that, besides its check state,
 * knows whether it shows the more button, the owner and the read state, and whether the viewer
 * administers the group.
 */
public class FileItem extends KdFileItem {
    private boolean showMore;
    private boolean showOwner;
    private boolean showReadStatus;
    private boolean admin;

    public FileItem(KdFileInfo fileInfo, boolean selectMode, boolean grid) {
        super(fileInfo, selectMode, grid);
    }

    /** In select mode the row shows its check box. */
    public boolean isSelectMode() {
        return isCheckable();
    }

    /** The check state of an image cell. */
    public boolean isImageChecked() {
        return isChecked();
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isShowOwner() {
        return showOwner;
    }

    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }

    public boolean isShowReadStatus() {
        return showReadStatus;
    }

    public void setShowReadStatus(boolean showReadStatus) {
        this.showReadStatus = showReadStatus;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
