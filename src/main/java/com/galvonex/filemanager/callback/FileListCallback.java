package com.galvonex.filemanager.callback;

import com.galvonex.filemanager.bean.FileInfo2;

import java.util.List;

/**
 * Receives the files picked in the file explorer.
 */
public interface FileListCallback {

    void onFileListReady(List<FileInfo2> fileList);
}
