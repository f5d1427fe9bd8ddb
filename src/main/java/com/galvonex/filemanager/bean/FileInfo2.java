/*
 * Carries metadata for one file or folder: id, name, path, date, size, directory flag, suffix,
 * open mode, flags and source name. It is passed between components as a Parcelable, with the
 * parcel constructor and writeToParcel kept in the same ten-field order. compareTo sorts instances
 * by case-insensitive file name, and FileItem wraps an instance for list display.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 实体类：文件的基本信息
 * <p>
 */

public class FileInfo2 implements Parcelable, Comparable {

    private String fileId;
    private String fileName;
    private String filePath;
    private long date;
    private long fileSize;
    private boolean directory;
    private String suffix;
    /**
     * {@link com.galvonex.filemanager.api.core.OpenMode}
     */
    private int openMode;
    /**
     * Stored and parceled as a plain int; this class assigns no meaning to its bits.
     */
    private int fileFlags;
    /** Entries in a folder; only set for directories and not parceled. */
    private int childCount;
    
    public FileInfo2(){
    }

    /**
     * The field sequence here must match writeToParcel exactly, with sourceName last in both.
     * childCount is not read, so it is 0 after unparceling.
     */
    private FileInfo2(Parcel in) {
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.date = in.readLong();
        this.fileSize = in.readLong();
        this.directory = in.readByte() != 0;
        this.suffix = in.readString();
        this.openMode = in.readInt();
        this.fileFlags = in.readInt();
        // sourceName is public and has a setter but no getter, so readers access the field
        // directly.
        this.sourceName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeLong(this.date);
        dest.writeLong(this.fileSize);
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeString(this.suffix);
        dest.writeInt(this.openMode);
        dest.writeInt(this.fileFlags);
        dest.writeString(this.sourceName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the other beans, this creator builds instances directly, without helper methods.
     */
    public static final Creator<FileInfo2> CREATOR = new Creator<FileInfo2>() {
        @Override
        public FileInfo2 createFromParcel(Parcel source) {
            return new FileInfo2(source);
        }

        @Override
        public FileInfo2[] newArray(int size) {
            return new FileInfo2[size];
        }
    };


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public int getFileFlags() {
        return fileFlags;
    }

    public void setFileFlags(int fileFlags) {
        this.fileFlags = fileFlags;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    /**
     * The cast means that passing a non-FileInfo2 throws ClassCastException. A null argument
     * passes through the cast and makes compareByName return 0.
     */
    @Override
    public int compareTo(Object o) {
        return compareByName((FileInfo2) o);
    }
    
    /**
     * Lowercases both names before comparing, so "apple" sorts before "Banana". If the other
     * object is null, or either name is null or empty, the method returns 0 and treats the pair as
     * equal.
     */
    public int compareByName(FileInfo2 object) {
        if (object != null && !TextUtils.isEmpty(object.getFileName()) && !TextUtils.isEmpty(getFileName())) {
            return getFileName().toLowerCase().compareTo(object.getFileName().toLowerCase());
        }
        return 0;
    }
    public String sourceName;

    public void setSourceName(String sourceName){
        this.sourceName=sourceName;
    }
}
