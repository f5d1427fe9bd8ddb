package com.galvonex.chatfile.data.response;

/**
 * One page of a folder's listing when choosing a target folder; the folder it lists is readable
 * directly, for the navigation crumbs.
 */
public class FolderResult extends ListFileResult {

    public String folderId;
    public String folderName;

    @Override
    public void setFolderId(String folderId) {
        super.setFolderId(folderId);
        this.folderId = folderId;
    }

    @Override
    public void setFolderName(String folderName) {
        super.setFolderName(folderName);
        this.folderName = folderName;
    }
}
