package com.melvenix.android.domain;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A cloud file's basic attributes as the file server describes them; the server's JSON maps onto
 * the fields by name.
 */
public class FileInfo implements Serializable {
    public String fileId;
    public String fileName;
    public String fileExt;
    public long length;
    public String uploadTime;
    public String updateTime;
    public boolean isDir;
    public boolean isEncrypted;
    public boolean isReadOnly;
    public String bizkey;
    public String fatherId;
    public String folderId;
    public String folderName;
    public String md5;
    public String messageId;
    public String ownerId;
    public String ownerName;
    public String previewId;
    public int timeLen;
    public String tpFileId;
    public String userId;
    public String userName;

    public String toJson() {
        return new Gson().toJson(this);
    }
}
