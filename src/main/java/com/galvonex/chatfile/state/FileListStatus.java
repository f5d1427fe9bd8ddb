/*
 * Gives read-only access to a file list's state: mode flags, the shared file map, whether a reload
 * is needed, the group id and the admin flag. FileCacheHolder implements it.
 */
package com.galvonex.chatfile.state;

import java.util.HashMap;

public interface FileListStatus<T> {
    boolean isSearching();

    boolean isLoading();

    boolean isSelectMode();

    HashMap<String, T> getFileInfoMap();

    boolean isNeedReload();

    String getGroupId();

    boolean isGroupAdmin();
}
