package com.melvenix.android.ui.selection;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.FileItemList;
import com.melvenix.android.ui.model.KdFileItem;
import com.melvenix.android.ui.model.ListItem;

/**
 * The rows of a list from which one file (a target folder) is chosen: choosing a row checks it,
 * clearing unchecks every row.
 */
public class ItemSelectListener extends FileItemList {

    public KdFileInfo getItem(int position) {
        return getFileInfoAt(position);
    }

    public void select(KdFileInfo file) {
        for (ListItem item : getItems()) {
            if (((KdFileItem) item).getFileInfo() == file) {
                ((KdFileItem) item).setChecked(true);
            }
        }
    }

    public void clearSelected() {
        clearChecked();
    }

    /** The checked row's file, or null when none is checked. */
    public KdFileInfo getSelectedItem() {
        for (ListItem item : getItems()) {
            if (((KdFileItem) item).isChecked()) {
                return ((KdFileItem) item).getFileInfo();
            }
        }
        return null;
    }
}
