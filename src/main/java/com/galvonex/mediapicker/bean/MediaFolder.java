/*
 * Serializable value object for one album of media files: an id, a display name, a cover path, a
 * rank, a selection flag, a cover type and the list of files. Folders sort by rank from highest to
 * lowest. That puts the rank-101 and rank-100 summary folders built by classifyIntoFolders ahead
 * of the rank-0 per-bucket folders. The file list is held by reference, so the constructor, the
 * setter, copy() and getMediaFileList() all pass around the same list object.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaFolder implements Serializable, Comparable<MediaFolder> {
    private String folderId;

    private String folderName;
    private String folderCover;
    private int rank;
    /**
     * Null after the no-argument constructor until a list is set; classifyIntoFolders replaces a
     * null list before adding to it.
     */
    private List<BMediaFile> mediaFileList;
    private boolean isCheck;
    private int coverType;//媒体内容：图片，视频

    public MediaFolder() {
    }

    public MediaFolder(String folderId, String folderName, String folderCover, List<BMediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public void setFolderCover(String folderCover) {
        this.folderCover = folderCover;
    }

    public void setCoverType(int type) {
        coverType = type;
    }

    public int getCoverType() {
        return coverType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public List<BMediaFile> getMediaFileList() {
        return mediaFileList;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * folder.
     */
    public void setMediaFileList(ArrayList<BMediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    //浅拷贝：mediaFileList 与原对象共用同一列表
    public MediaFolder copy() {
        MediaFolder mediaFolder = new MediaFolder();
        mediaFolder.coverType = this.coverType;
        mediaFolder.folderName = this.folderName;
        mediaFolder.folderId = this.folderId;
        mediaFolder.rank = this.rank;
        mediaFolder.isCheck = this.isCheck;
        mediaFolder.folderCover = this.folderCover;
        mediaFolder.mediaFileList = this.mediaFileList;
        return mediaFolder;
    }

    /**
     * 释放mediaFileList内部元素
     */
    public void release() {
        // Clears in place and keeps the list object, so a copy made by copy() sees the emptied
        // list as well; a null list is skipped.
        if (mediaFileList != null) {
            mediaFileList.clear();
        }
    }

    /**
     * Example: this.rank 101 and o.rank 0 gives Integer.compare(0, 101) = -1, so the higher rank
     * sorts first; Integer.compare also avoids the overflow a subtraction of ranks could hit.
     */
    @Override
    public int compareTo(MediaFolder o) {
        //倒序排列
        return Integer.compare(o.rank, this.rank);
    }
}
