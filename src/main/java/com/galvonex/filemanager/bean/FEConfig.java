/*
 * Holds selection options (a preferred open mode as an int, a single-select flag, a selection cap
 * and a from-JS flag) and carries them between Android components as a Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and getDefault
 * supplies a ready-made multi-select configuration.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.request.IProguardKeeper;

public class FEConfig implements Parcelable, IProguardKeeper {

    private int openPriorMode;
    private boolean selectOne;
    private int maxSelectCount;
    private boolean fromJS;

    public FEConfig() {
    }

    /**
     * Must read the same sequence writeToParcel produces: int, byte, int, byte. Changing the
     * order, or adding a field on one side only, would misread every later value.
     */
    private FEConfig(Parcel in) {
        this.openPriorMode = in.readInt();
        // Booleans travel as a single byte, so any nonzero byte reads back as true.
        this.selectOne = in.readByte() != 0;
        this.maxSelectCount = in.readInt();
        this.fromJS = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openPriorMode);
        dest.writeByte((byte) (selectOne ? 1 : 0));
        dest.writeInt(this.maxSelectCount);
        dest.writeByte((byte) (fromJS ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both overridden factory methods delegate to helper methods. newArray returns an array of
     * nulls for the caller to fill.
     */
    public static final Creator<FEConfig> CREATOR = new Creator<FEConfig>() {
        public FEConfig readConfig(Parcel source) {
            return new FEConfig(source);
        }

        @Override
        public FEConfig createFromParcel(Parcel source) {
            return readConfig(source);
        }

        public FEConfig[] newConfigArray(int size) {
            return new FEConfig[size];
        }

        @Override
        public FEConfig[] newArray(int size) {
            return newConfigArray(size);
        }
    };

    public int getOpenPriorMode() {
        return openPriorMode;
    }

    public void setOpenPriorMode(int openPriorMode) {
        this.openPriorMode = openPriorMode;
    }

    public boolean isSelectOne() {
        return selectOne;
    }

    public void setSelectOne(boolean selectOne) {
        this.selectOne = selectOne;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public boolean isFromJS() {
        return fromJS;
    }

    public void setFromJS(boolean fromJS) {
        this.fromJS = fromJS;
    }

    /**
     * Defaults allow multiple selection capped at 9 and prefer the YZJ_OWN mode. fromJS is never
     * set here, so it stays false from field initialization.
     */
    public static FEConfig getDefault() {
        FEConfig config = new FEConfig();
        config.selectOne = false;
        config.maxSelectCount = 9;
        config.openPriorMode = OpenMode.YZJ_OWN.getValue();
        return config;
    }
}
