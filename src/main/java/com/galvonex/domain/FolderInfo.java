package com.galvonex.domain;

/**
 * One opened folder of a file list, with the paging state of its files.
 */
public class FolderInfo extends FilePageState {

    public String pFolderId;

    public FolderInfo(String pFolderId) {
        this.pFolderId = pFolderId;
    }
}
