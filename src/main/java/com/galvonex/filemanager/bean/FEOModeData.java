/*
 * Describes one storage location the user can browse: an OpenMode stored as its int value, a
 * display title and an icon resource id. Instances are built only through the private
 * constructors, either by getDefaultOpenModeList or by unparceling. writeToParcel fixes the field
 * order int, int, string that the parcel constructor reads back. The public setters let callers
 * alter entries after creation.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.res.common.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体类：选择浏览的Storage
 * <p>
 */

public class FEOModeData implements Parcelable, IProguardKeeper {

    private int openMode;
    private int typeIconRes;
    private String title;

    /**
     * Stores only openMode.getValue(), so the enum itself is not kept and getOpenMode returns the
     * raw int.
     */
    private FEOModeData(OpenMode openMode, String title, int typeIconRes) {
        this.openMode = openMode.getValue();
        this.title = title;
        this.typeIconRes = typeIconRes;
    }

    /**
     * Reads in the order writeToParcel writes: mode, icon, then title. The title comes back null
     * if it was written as null.
     */
    private FEOModeData(Parcel in) {
        this.openMode = in.readInt();
        this.typeIconRes = in.readInt();
        this.title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openMode);
        dest.writeInt(this.typeIconRes);
        dest.writeString(this.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FEOModeData> CREATOR = new Creator<FEOModeData>() {
        public FEOModeData readModeData(Parcel source) {
            return new FEOModeData(source);
        }

        @Override
        public FEOModeData createFromParcel(Parcel source) {
            return readModeData(source);
        }

        public FEOModeData[] newModeDataArray(int size) {
            return new FEOModeData[size];
        }

        @Override
        public FEOModeData[] newArray(int size) {
            return newModeDataArray(size);
        }
    };

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public int getTypeIconRes() {
        return typeIconRes;
    }

    public void setTypeIconRes(int typeIconRes) {
        this.typeIconRes = typeIconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a new mutable list on each call, with the YZJ_OWN entry first and LOCAL second, so
     * index 0 is always the YZJ_OWN option. Titles are looked up through ResourceUtils at call
     * time, so they reflect the string resources in effect at that moment.
     */
    public static List<FEOModeData> getDefaultOpenModeList() {
        List<FEOModeData> openModes = new ArrayList<>();
        FEOModeData yzjModeData = new FEOModeData(OpenMode.YZJ_OWN, ResourceUtils.getStringById(ResourceIds.string.fe_yzj_file), ResourceIds.drawable.ic_cloudhub_file);
        FEOModeData localModeData = new FEOModeData(OpenMode.LOCAL, ResourceUtils.getStringById(ResourceIds.string.fe_local_file), ResourceIds.drawable.ic_local_file);
        openModes.add(yzjModeData);
        openModes.add(localModeData);
        return openModes;
    }

}
