/*
 * Stand-in for TouchGallery's image bean (ru.truba.touchgallery, not served by a registry): one
 * picture of an image viewer list, carried between screens in an intent. Fields as its callers use
 * them.
 */
package ru.truba.touchgallery.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The file's id on the server. */
    public String idOnServer;
    public String fileId;
    public String fileName;
    public String ext;
    public String msgId;
    public String groupId;
    /** 1 for a GIF, else 0. */
    public int isGifType;
    /** 1 when the picture is fetched from the server, 0 when it is a local file. */
    public int fromServer;
    public long mSize;
    public String mUrl;
    public String mSmallUrl;
    public String mContentType;
    public String localPath;
    public String time;
    public String ownerId;
    public String ownerName;
    public boolean isSecFile;
    public boolean isEncrypted;

    public String getMsgId() {
        return msgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
