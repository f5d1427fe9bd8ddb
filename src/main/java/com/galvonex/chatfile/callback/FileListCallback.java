/*
 * Adds read-only queries to the file list view events: item count, the shared file map, mode
 * flags, page index, and the current folder and group details.
 */
package com.galvonex.chatfile.callback;

import java.util.HashMap;

public interface FileListCallback<T, V> extends FileListView<T, V> {

    int getItemCount();

    V getView();
    HashMap<String, T> getFileInfoMap();

    boolean isSearching();

    boolean isLoading();

    boolean isSelectMode();

    int getPageIndex();

    boolean isNeedReload();

    String getFolderId();

    String getFolderName();

    String getGroupId();

    boolean isGroupAdmin();

}
