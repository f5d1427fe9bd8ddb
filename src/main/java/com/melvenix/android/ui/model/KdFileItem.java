package com.melvenix.android.ui.model;

import android.content.Context;

import com.alnedex.im.R;
import com.melvenix.android.domain.KdFileInfo;

/**
 * A file row of a file list: a list row, or a cell of the image grid. Checkable rows keep their
 * own check state.
 */
public class KdFileItem implements ListItem {
    /** Shown by ShareFileItemHolder. */
    public static final int TYPE_FILE = 8;
    /** Shown by ShareImgItemHolder. */
    public static final int TYPE_GRID_IMAGE = 9;

    private final KdFileInfo fileInfo;
    private boolean checkable;
    private final boolean grid;
    private boolean checked;

    public KdFileItem(KdFileInfo fileInfo, boolean checkable, boolean grid) {
        this.fileInfo = fileInfo;
        this.checkable = checkable;
        this.grid = grid;
    }

    public KdFileInfo getFileInfo() {
        return fileInfo;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCheckIconRes(Context context) {
        return checked ? R.drawable.common_single_select : R.drawable.common_uncheck;
    }

    public int getFolderIconRes() {
        return R.drawable.folder_icon_common_file;
    }

    @Override
    public int getItemType() {
        return grid ? TYPE_GRID_IMAGE : TYPE_FILE;
    }
}
