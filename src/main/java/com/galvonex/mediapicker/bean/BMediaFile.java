package com.galvonex.mediapicker.bean;

import android.util.SparseArray;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One picture or video from the media store: its path, MIME type, folder (bucket), size in bytes,
 * the time it was taken (ms) and modified (s), its row id, and tags that callers attach by key.
 */
public class BMediaFile implements Serializable {
    private String path;
    private String mime;
    private String folderId;
    private String folderName;
    private long size;
    private long dateToken;
    private long dataModify;
    private long localId;
    private transient SparseArray<Object> tags;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    /** The media store's DATE_MODIFIED, in seconds. */
    public long getDataModify() {
        return dataModify;
    }

    public void setDataModify(long dataModify) {
        this.dataModify = dataModify;
    }

    /**
     * The modification month as the picker's scroll tip shows it ("2020年05月"); empty when it is
     * not known.
     */
    public String getDisplayDateModify() {
        if (dataModify <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(new Date(dataModify * 1000L));
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public Object getTag(int key) {
        return tags == null ? null : tags.get(key);
    }

    public void setTag(int key, Object tag) {
        if (tags == null) {
            tags = new SparseArray<>();
        }
        tags.put(key, tag);
    }
}
