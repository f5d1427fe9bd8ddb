/*
 * Holds the image address, link and timestamp of one celebration popup. It can be carried in a
 * Parcel, through Java serialization or as Gson JSON.
 */
package com.galvonex.oppobiz.popup;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 类描述：界面弹框数据模型类。
 *
 */
public class CelebrationModel implements Parcelable, IProguardKeeper, Serializable {

    /**
     * Required by Parcelable to rebuild instances from a Parcel.
     */
    public static final Creator<CelebrationModel> CREATOR
            = new Creator<CelebrationModel>() {
        @Override
        public CelebrationModel createFromParcel(Parcel source) {
            return new CelebrationModel(source);
        }

        @Override
        public CelebrationModel[] newArray(int size) {
            return new CelebrationModel[size];
        }
    };
    private String img;
    private String link;
    /**
     * Time in milliseconds. Zero means unset, and it is filled in when the model is saved as
     * pending.
     */
    private long updateTime;

    public CelebrationModel() {
    }

    public CelebrationModel(String img, String link, long updateTime) {
        this.img = img;
        this.link = link;
        this.updateTime = updateTime;
    }

    /**
     * Fields are read in the order writeToParcel writes them: img, link, then updateTime. Changing
     * one side without the other mixes up the values.
     */
    private CelebrationModel(Parcel source) {
        img = source.readString();
        link = source.readString();
        updateTime = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(link);
        dest.writeLong(updateTime);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
