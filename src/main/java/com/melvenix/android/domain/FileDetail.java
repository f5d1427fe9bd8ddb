package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * The file server's details of one file: its id, name, type, size, owner and the links to
 * preview and share it.
 */
public class FileDetail implements Serializable {
    public String fileId;
    public String fileName;
    public String fileExt;
    public long fileLength;
    public String ownerId;
    public String appId;
    public String lappName;
    public String previewURL;
    public String shareURL;
}
