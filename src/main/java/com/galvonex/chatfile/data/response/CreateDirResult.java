/*
 * Carries the id and creation time the server returned for a new folder. createTime is kept as the
 * string received, and Serializable lets the result be put into an Intent or Bundle.
 */
package com.galvonex.chatfile.data.response;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The folder the server created: its id and creation time.
 */
public class CreateDirResult implements IProguardKeeper, Serializable {

    private String fileId;
    private String createTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
