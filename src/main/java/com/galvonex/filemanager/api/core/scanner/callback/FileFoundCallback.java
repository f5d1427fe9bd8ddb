package com.galvonex.filemanager.api.core.scanner.callback;

import com.galvonex.filemanager.bean.FileInfo2;

/**
 * Told of each file or folder as a scan finds it.
 */
public interface FileFoundCallback {

    void onFileFound(FileInfo2 fileInfo);
}
