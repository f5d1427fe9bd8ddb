/*
 * Holds the picker's shared state in one process-wide instance: the folder being browsed, the
 * chosen media files, a map of edited paths and the original-quality flag. Screens read and change
 * the same objects through the getters, and onRelease resets all of it so the next session starts
 * empty.
 */
package com.galvonex.mediapicker.manage.data;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPickerManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MediaPickerManager instance;
    private MediaFolder currentFolder;
    private List<BMediaFile> mediaFiles;
    private HashMap<String, String> editedPaths;
    private boolean openOrigin;

    public static MediaPickerManager getInstance() {
        if (instance == null) {
            synchronized (MediaPickerManager.class) {
                if (instance == null) {
                    instance = new MediaPickerManager();
                }
            }
        }
        return instance;
    }

    private MediaPickerManager() {

    }

    public MediaFolder getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(MediaFolder currentFolder) {
        this.currentFolder = currentFolder;
    }

    /**
     * Created lazily, so callers never get null, and every caller shares this one map until
     * onRelease drops it.
     */
    public HashMap<String, String> getEditedPaths() {
        if (editedPaths == null) {
            editedPaths = new HashMap<>();
        }
        return editedPaths;
    }

    public boolean isOpenOrigin() {
        return openOrigin;
    }

    public void setOpenOrigin(boolean openOrigin) {
        this.openOrigin = openOrigin;
    }

    public List<BMediaFile> getMediaFiles() {
        if (mediaFiles == null) {
            mediaFiles = new ArrayList<>();
        }
        return mediaFiles;
    }

    /**
     * The collections are cleared before being dropped, so a caller still holding a returned list
     * or map sees it emptied too; the next getter call builds a fresh one.
     */
    public void onRelease() {
        if (currentFolder != null) {
            currentFolder.release();
            currentFolder = null;
        }
        if (mediaFiles != null) {
            mediaFiles.clear();
            mediaFiles = null;
        }
        if (editedPaths != null) {
            editedPaths.clear();
            editedPaths = null;
        }
        openOrigin = false;
    }
}
