package com.melvenix.android.ui.filelist;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a paged file list. The same list object is handed to the adapter once and then
 * changed in place, so the adapter only needs to be notified.
 */
public class FileListDataSource {
    private final List<ListItem> items = new ArrayList<>();

    public List<ListItem> getItems() {
        return items;
    }

    public void addFiles(List<KdFileInfo> files, boolean checkable, boolean admin, boolean showOwner) {
        for (KdFileInfo file : files) {
            items.add(new KdFileListItem(file, checkable, admin, showOwner));
        }
    }

    /** Returns null when the position holds no file row. */
    public KdFileInfo getFileAt(int position) {
        if (position < 0 || position >= items.size() || !(items.get(position) instanceof KdFileListItem)) {
            return null;
        }
        return ((KdFileListItem) items.get(position)).getFileInfo();
    }

    public void clearSource() {
        items.clear();
    }

    public int getSize() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
