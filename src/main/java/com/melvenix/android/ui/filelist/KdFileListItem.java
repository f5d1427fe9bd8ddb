package com.melvenix.android.ui.filelist;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.KdFileItem;

/**
 * A row of a file list holding one file, with the display flags given when it was added.
 */
public class KdFileListItem extends KdFileItem {
    public static final int TYPE = 7;

    private final boolean admin;
    private final boolean showOwner;

    public KdFileListItem(KdFileInfo fileInfo, boolean checkable, boolean admin, boolean showOwner) {
        super(fileInfo, checkable, false);
        this.admin = admin;
        this.showOwner = showOwner;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isShowOwner() {
        return showOwner;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
