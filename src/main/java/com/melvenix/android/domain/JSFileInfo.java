/*
 * Carries file metadata between JSON, KdFileInfo and itself: construct and constructFromJson build
 * an instance, and toJson and toKdDocInfo turn it back out. Both static builders return null for
 * null input. toJson writes seven fields but leaves out fileDownloadUrl and isReadOnly, so those
 * two do not survive a toJson then constructFromJson round trip.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.melvenix.android.data.prefs.AccountHelper;

public class JSFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String fileId;
    public String tpFileId;
    public String md5;
    public String fileName;
    public String fileExt;
    public String fileTime;
    public long fileSize;
    public String fileDownloadUrl;
    public boolean isReadOnly;

    public JSFileInfo() {
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("fileId", fileId);
        result.put("tpFileId", tpFileId);
        result.put("md5", md5);
        result.put("fileName", fileName);
        result.put("fileExt", fileExt);
        result.put("fileTime", fileTime);
        result.put("fileSize", fileSize);
        return result;
    }


    /**
     * fileTime is taken from the upload date and fileSize from the file length; the download URL
     * and read-only flag keep their defaults of null and false.
     */
    public static JSFileInfo construct(KdFileInfo kdDocInfo) {
        JSFileInfo result = null;
        if (kdDocInfo != null) {
            result = new JSFileInfo();
            result.fileId = kdDocInfo.getFileId();
            result.tpFileId = kdDocInfo.getTpFileId();
            result.md5 = kdDocInfo.getMd5();
            result.fileName = kdDocInfo.getFileName();
            result.fileExt = kdDocInfo.getFileExt();
            result.fileTime = kdDocInfo.getUploadDate();
            result.fileSize = kdDocInfo.getFileLength();
        }
        return result;
    }


    public static JSFileInfo constructFromJson(JSONObject json) {
        JSFileInfo result = null;
        if (json != null) {
            result = new JSFileInfo();
            // Missing keys give empty strings or 0 rather than null, and a missing isReadOnly
            // gives false.
            result.fileId = json.optString("fileId");
            result.tpFileId = json.optString("tpFileId");
            result.md5 = json.optString("md5");
            result.fileName = json.optString("fileName");
            result.fileExt = json.optString("fileExt");
            result.fileTime = json.optString("fileTime");
            result.fileSize = json.optLong("fileSize");
            result.fileDownloadUrl = json.optString("fileDownloadUrl");
            result.isReadOnly = json.optBoolean("isReadOnly", false);
        }
        return result;
    }

    public KdFileInfo toKdDocInfo() {
        KdFileInfo fileInfo = new KdFileInfo(fileId,
                fileName,
                fileExt,
                fileSize,
                fileTime);
        fileInfo.setFileOnlyRead(isReadOnly);
        fileInfo.setTpFileId(tpFileId);
        fileInfo.setMd5(md5);
        // The owner comes from AccountHelper.getCurrentUserId at call time, not from any field of
        // this object.
        fileInfo.setOwnerId(AccountHelper.getCurrentUserId());
        fileInfo.setDownloadUrl(fileDownloadUrl);
        return fileInfo;
    }
}
