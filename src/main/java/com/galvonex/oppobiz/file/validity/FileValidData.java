package com.galvonex.oppobiz.file.validity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

public class FileValidData implements Parcelable, IProguardKeeper {

    public static final Creator<FileValidData> CREATOR = new Creator<FileValidData>() {
        public FileValidData createFileValidData(Parcel in) {
            return new FileValidData(in);
        }

        public FileValidData[] newFileValidDataArray(int size) {
            return new FileValidData[size];
        }

        @Override
        public FileValidData createFromParcel(Parcel source) {
            return createFileValidData(source);
        }

        @Override
        public FileValidData[] newArray(int size) {
            return newFileValidDataArray(size);
        }
    };
    private String fileId;
    private boolean exists;

    public FileValidData() {
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    protected FileValidData(Parcel in) {
        this.fileId = in.readString();
        this.exists = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeByte(this.exists ? (byte) 1 : (byte) 0);
    }
}
