package com.galvonex.filemanager.helper;

import com.galvonex.filemanager.bean.FileItem;

/**
 * Tells folders from files in the explorer's rows.
 */
public class FileSearcher {

    public static boolean isFolder(FileItem item) {
        return item != null && item.getFileItem() != null && item.getFileItem().isDirectory();
    }
}
