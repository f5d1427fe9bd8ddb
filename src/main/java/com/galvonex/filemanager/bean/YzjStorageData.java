package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.utils.Md5Utils;
import com.galvonex.request.IProguardKeeper;

import java.net.URLEncoder;

/**
 * 实体类：云之家网盘的FileInfo
 * <p>
 */

public class YzjStorageData implements Parcelable, IProguardKeeper, Comparable<YzjStorageData> {

    /**
     * 文件的唯一标识
     */
    public String fileKey;
    /**
     * 文件的名称
     */
    public String fileName;
    /**
     * 带后缀的名称
     */
    public String displayName;
    /**
     * 扩展名
     */
    public String fileExt;
    /**
     * 文件的大小
     */
    public long fileSize;
    /**
     * 文件的来源
     */
    public String source;
    /**
     * 加入时间
     */
    public long downloadTime;
    /**
     * 来源名称
     */
    public String sourceName;
    /**
     * 选择状态标识
     */
    public boolean isCheck;

    public YzjStorageData() {
    }

    /**
     * Reads the nine fields in the same order writeToParcel writes them, ending with isCheck as
     * one byte.
     */
    private YzjStorageData(Parcel in) {
        this.fileKey = in.readString();
        this.fileName = in.readString();
        this.displayName = in.readString();
        this.fileExt = in.readString();
        this.fileSize = in.readLong();
        this.source = in.readString();
        this.downloadTime = in.readLong();
        this.sourceName = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileKey);
        dest.writeString(this.fileName);
        dest.writeString(this.displayName);
        dest.writeString(this.fileExt);
        dest.writeLong(this.fileSize);
        dest.writeString(this.source);
        dest.writeLong(this.downloadTime);
        dest.writeString(this.sourceName);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YzjStorageData> CREATOR = new Creator<YzjStorageData>() {
        public YzjStorageData readStorageData(Parcel source) {
            return new YzjStorageData(source);
        }

        @Override
        public YzjStorageData createFromParcel(Parcel source) {
            return readStorageData(source);
        }

        public YzjStorageData[] newStorageDataArray(int size) {
            return new YzjStorageData[size];
        }

        @Override
        public YzjStorageData[] newArray(int size) {
            return newStorageDataArray(size);
        }
    };

    /**
     * 根据KdFileInfo生成来源fileSource
     */
    public static String generateFileSource(KdFileInfo kdFileInfo) {
        // A null KdFileInfo, or one with neither a file id nor a download URL, yields null, so
        // callers must handle a missing source.
        if (kdFileInfo != null) {
            String fileId = kdFileInfo.getFileId();
            String url = kdFileInfo.getDownloadUrl();
            if (!TextUtils.isEmpty(fileId))//有fileId
            {
                // The file id is appended as is, without URL encoding.
                return "cloudhub://filedownload?fileId=" + fileId;
            } else if (!TextUtils.isEmpty(url)) {
                String url_enc = encodeURL(url);
                // The MD5 is computed over the raw URL rather than the encoded one, so the same
                // download URL always gives the same urlmd5 value.
                String md5 = Md5Utils.encryptMD5ToString(url);
                return "cloudhub://filedownload?urlmd5=" + md5 + "&url=" + url_enc;
            }
        }
        return null;
    }

    /**
     * URLEncoder.encode with "utf-8" turns characters such as '/' into percent escapes; for
     * example, "a/b" becomes "a%2Fb". If encoding throws, the original URL is returned unchanged.
     */
    private static String encodeURL(String url) {
        String url_enc = url;
        try {
            url_enc = URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
        }
        return url_enc;
    }

    /**
     * isCheck is left out of the string, so two entries that differ only in selection print the
     * same.
     */
    @Override
    public String toString() {
        return "YzjStorageData{" +
                "fileKey='" + fileKey + '\'' +
                ", fileName='" + fileName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", fileExt='" + fileExt + '\'' +
                ", fileSize=" + fileSize +
                ", source='" + source + '\'' +
                ", downloadTime=" + downloadTime +
                ", sourceName='" + sourceName + '\'' +
                '}';
    }

    @Override
    public int compareTo(YzjStorageData yzjStorageData) {
        // Only non-negative times are compared. If either time is negative or the argument is
        // null, the entries count as equal.
        if (yzjStorageData != null && yzjStorageData.downloadTime >= 0 && this.downloadTime >= 0) {
            // Compares the other entry against this one to sort in descending order. If this time
            // is 100 and the other is 300, the result is positive, so the newer entry at 300 comes
            // first.
            return Long.valueOf(yzjStorageData.downloadTime).compareTo(Long.valueOf(this.downloadTime));
        }
        return 0;
    }
}
