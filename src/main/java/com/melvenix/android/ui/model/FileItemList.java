package com.melvenix.android.ui.model;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a file list. The same list object is handed to the adapter once and then changed in
 * place. In select mode every row is checkable.
 */
public class FileItemList {
    private final List<ListItem> items = new ArrayList<>();
    private boolean selectMode;
    /** The files that stand checked: shared with the caller, which adds and removes them. */
    private List<KdFileInfo> checkedFiles = new ArrayList<>();

    public FileItemList() {
        this(false);
    }

    public FileItemList(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setCheckedFiles(List<KdFileInfo> checkedFiles) {
        this.checkedFiles = checkedFiles;
    }

    /** Every row, present and to come, shows its check box or hides it. */
    public void setCheckable(boolean checkable) {
        selectMode = checkable;
        for (ListItem item : items) {
            ((KdFileItem) item).setCheckable(checkable);
        }
    }

    public void clearChecked() {
        for (ListItem item : items) {
            ((KdFileItem) item).setChecked(false);
        }
    }

    /** File rows of a group's files, with their more button and owner; an admin may act on every file. */
    public void addFiles(List<KdFileInfo> files, boolean showReadStatus, boolean admin) {
        addItems(files, showReadStatus, admin, 0);
    }

    /** Rows of the given kind (FileItem.KIND_IMAGE, FileItem.KIND_DIRECTORY, else file rows). */
    public void addItems(List<KdFileInfo> files, boolean showReadStatus, int kind) {
        addItems(files, showReadStatus, false, kind);
    }

    private void addItems(List<KdFileInfo> files, boolean showReadStatus, boolean admin, int kind) {
        if (files == null) {
            return;
        }
        for (KdFileInfo file : files) {
            FileItem item = new FileItem(file, selectMode, false);
            item.setKind(kind);
            item.setShowMore(true);
            item.setShowOwner(true);
            item.setShowReadStatus(showReadStatus);
            item.setAdmin(admin);
            item.setChecked(checkedFiles.contains(file));
            items.add(item);
        }
    }

    public List<ListItem> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getSize() {
        return items.size();
    }

    public KdFileItem getItemAt(int position) {
        return (KdFileItem) items.get(position);
    }

    public KdFileInfo getFileInfoAt(int position) {
        return getItemAt(position).getFileInfo();
    }

    public void clearSource() {
        items.clear();
    }

    public void addAll(List<KdFileInfo> files) {
        add(files, null, false);
    }

    /** A column count above one shows the files as grid cells. */
    public void addGrid(List<KdFileInfo> files, int columns) {
        add(files, null, columns > 1);
    }

    /** Positions in selected, counted from the first file given, are added checked. */
    public void addWithSelection(List<KdFileInfo> files, List<Integer> selected) {
        add(files, selected, false);
    }

    public void addGridWithSelection(List<KdFileInfo> files, List<Integer> selected, int columns) {
        add(files, selected, columns > 1);
    }

    /** Files that stand in selectedFiles (same id, case ignored) are added checked. */
    public void addFiles(List<KdFileInfo> files, List<KdFileInfo> selectedFiles) {
        add(files, indicesOf(files, selectedFiles), false);
    }

    public void addImages(List<KdFileInfo> files, List<KdFileInfo> selectedFiles, int columns) {
        add(files, indicesOf(files, selectedFiles), columns > 1);
    }

    private static List<Integer> indicesOf(List<KdFileInfo> files, List<KdFileInfo> selectedFiles) {
        List<Integer> indices = new ArrayList<>();
        if (files == null || selectedFiles == null) {
            return indices;
        }
        for (int i = 0; i < files.size(); i++) {
            for (KdFileInfo selected : selectedFiles) {
                if (selected.getTpOrFileId().equalsIgnoreCase(files.get(i).getTpOrFileId())) {
                    indices.add(i);
                    break;
                }
            }
        }
        return indices;
    }

    private void add(List<KdFileInfo> files, List<Integer> selected, boolean grid) {
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.size(); i++) {
            KdFileItem item = new KdFileItem(files.get(i), selectMode, grid);
            item.setChecked(selected != null && selected.contains(i));
            items.add(item);
        }
    }
}
