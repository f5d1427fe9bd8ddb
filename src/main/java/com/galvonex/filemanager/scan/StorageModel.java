/*
 * Holds one storage summary: a progress value, the list of stored files, a path, and size figures
 * for used, free, cache, photo, video and document space. StorageLoader reads the file list
 * through the package-private getFiles, and onRelease discards that list.
 */
package com.galvonex.filemanager.scan;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

public class StorageModel {

    private float progress;
    private List<YzjStorageData> files;
    private String path;
    private double usedSize;
    private double freeSize;
    private double cacheSize;
    private double photoSize;
    private double videoSize;
    private double docSize;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Package-private, so only code in the scan package reads the list. It is null before setFiles
     * is called and after onRelease.
     */
    List<YzjStorageData> getFiles() {
        return files;
    }

    public void setFiles(List<YzjStorageData> files) {
        // Keeps the given list itself rather than a copy, so a later onRelease also empties the
        // caller's list.
        this.files = files;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(double usedSize) {
        this.usedSize = usedSize;
    }

    public double getFreeSize() {
        return freeSize;
    }

    public void setFreeSize(double freeSize) {
        this.freeSize = freeSize;
    }

    public double getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(double cacheSize) {
        this.cacheSize = cacheSize;
    }

    public double getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(double photoSize) {
        this.photoSize = photoSize;
    }

    public double getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(double videoSize) {
        this.videoSize = videoSize;
    }

    public double getDocSize() {
        return docSize;
    }

    public void setDocSize(double docSize) {
        this.docSize = docSize;
    }


    public void onRelease() {
        // The list is cleared before the reference is set to null, so any other holder of the same
        // list is emptied as well.
        if (files != null) {
            files.clear();
            files = null;
        }
    }
}
