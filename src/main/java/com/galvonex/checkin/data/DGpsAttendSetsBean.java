/*
 * Moves one GPS place between Android components through Parcel: writeToParcel flattens the four
 * fields and CREATOR rebuilds the bean with the protected Parcel constructor. The public
 * no-argument constructor leaves lat, lng and offset at 0 and feature null, and there are no
 * setters.
 */
package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One place of a check-in group's GPS setting: its coordinates, the radius (metres) inside which
 * a check-in counts, and the place's name (feature).
 */
public class DGpsAttendSetsBean implements Parcelable {

    public static final Parcelable.Creator<DGpsAttendSetsBean> CREATOR = new Parcelable.Creator<DGpsAttendSetsBean>() {
        @Override
        public DGpsAttendSetsBean createFromParcel(Parcel source) {
            return new DGpsAttendSetsBean(source);
        }

        @Override
        public DGpsAttendSetsBean[] newArray(int size) {
            return new DGpsAttendSetsBean[size];
        }
    };

    private double lat;
    private double lng;
    private int offset;
    private String feature;

    public DGpsAttendSetsBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes (lat, lng, offset, feature); changing one side
     * alone makes every later field read the wrong bytes.
     */
    protected DGpsAttendSetsBean(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        offset = in.readInt();
        feature = in.readString();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getOffset() {
        return offset;
    }

    public String getFeature() {
        return feature;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(offset);
        dest.writeString(feature);
    }
}
