package com.galvonex.oppobiz.file.validity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

public class ValidCheckData implements Parcelable, IProguardKeeper {

    public static final Creator<ValidCheckData> CREATOR = new Creator<ValidCheckData>() {
        public ValidCheckData createValidCheckData(Parcel in) {
            return new ValidCheckData(in);
        }

        public ValidCheckData[] newValidCheckDataArray(int size) {
            return new ValidCheckData[size];
        }

        @Override
        public ValidCheckData createFromParcel(Parcel source) {
            return createValidCheckData(source);
        }

        @Override
        public ValidCheckData[] newArray(int size) {
            return newValidCheckDataArray(size);
        }
    };
    private long uploadTime;
    private String fileId;

    public ValidCheckData() {
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    private ValidCheckData(Parcel in) {
        this.uploadTime = in.readLong();
        this.fileId = in.readString();
    }

    public static ValidCheckData make(String id, long uploadTime) {
        ValidCheckData data = new ValidCheckData();
        data.setUploadTime(uploadTime);
        data.setFileId(id);
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uploadTime);
        dest.writeString(this.fileId);
    }

    @Override
    public String toString() {
        return "ValidCheckData{" +
                "uploadTime=" + uploadTime +
                ", fileId='" + fileId + '\'' +
                '}';
    }
}
