package com.galvonex.oppobiz.file.validity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

public class FileExpireData implements Parcelable, IProguardKeeper {

    public static final Creator<FileExpireData> CREATOR = new Creator<FileExpireData>() {
        public FileExpireData createFileExpireData(Parcel in) {
            return new FileExpireData(in);
        }

        public FileExpireData[] newFileExpireDataArray(int size) {
            return new FileExpireData[size];
        }

        @Override
        public FileExpireData createFromParcel(Parcel source) {
            return createFileExpireData(source);
        }

        @Override
        public FileExpireData[] newArray(int size) {
            return newFileExpireDataArray(size);
        }
    };
    private String fileId;
    private int status;
    private String msg;

    public FileExpireData() {
    }

    protected FileExpireData(Parcel in) {
        this.fileId = in.readString();
        this.status = in.readInt();
        this.msg = in.readString();
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeInt(this.status);
        dest.writeString(this.msg);
    }
}
