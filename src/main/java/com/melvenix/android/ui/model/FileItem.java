package com.melvenix.android.ui.model;

import com.melvenix.android.domain.KdFileInfo;

/**
 * A row of a chat's or a group directory's file list: a file row that, besides its check state,
 * knows whether it shows the more button, the owner and the read state, and whether the viewer
 * administers the group.
 */
public class FileItem extends KdFileItem {
    /** The kinds that the lists' callers pass: an image cell, a folder row; any other is a file row. */
    public static final int KIND_IMAGE = 1;
    public static final int KIND_DIRECTORY = 6;
    /** Shown by ChatFileItemHolder, ChatImgItemHolder and ChatDirectryItemHolder. */
    public static final int TYPE_CHAT_FILE = 12;
    public static final int TYPE_CHAT_IMAGE = 13;
    public static final int TYPE_CHAT_DIRECTORY = 14;

    private int kind;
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

    public void setKind(int kind) {
        this.kind = kind;
    }

    @Override
    public int getItemType() {
        return kind == KIND_IMAGE ? TYPE_CHAT_IMAGE : kind == KIND_DIRECTORY ? TYPE_CHAT_DIRECTORY : TYPE_CHAT_FILE;
    }
}
